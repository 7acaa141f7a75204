/*
 * Shows one ranking, whose kind comes from the "types" argument, as a podium of up to three
 * entries and a scrolling list of the rest, with day, week and month tabs that set the range sent
 * with each request. initView builds the adapter over rankList, sends the first request and
 * registers the banksData observer; every later request goes through refresh, from a tab change or
 * from refreshData. The observer skips results of other types, closes the loading dialog, and on
 * success passes the response to doneRefresh, which rebuilds the podium and refills rankList.
 * types and range are the state these steps share: each request is built from them, and click
 * handlers read them to log analytics and, unless types is 2, to open DetailsActivity for the
 * chosen anchor id.
 */
package com.elrevan.livestream.ui.bank.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.BankBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.bank.adapter.AllBankAdapter
import com.elrevan.livestream.ui.bank.vm.BankViewModel
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.EmptyView
import de.hdodenhof.circleimageview.CircleImageView

class AnchorFrgament : ArchFragment<BankViewModel>(){
    /**
     * Assigned in initView before initData runs, so the observer and the item click listener only
     * ever see it initialised.
     */
    private lateinit var adapter:AllBankAdapter
    /**
     * Holds only the ranks from the fourth entry on, since the first three go to the podium views;
     * doneRefresh clears it on every result, empty or not, before refilling it.
     */
    private val rankList = arrayListOf<BankBean.Data.Rank>()
    /**
     * Ranking kind, fixed once initView reads it. It filters incoming results, picks the score
     * icon (1, 2 or 3) and, when 2, stops taps from opening DetailsActivity.
     */
    private var types:Int = 0
    /**
     * Time range sent with each request: 1 for day, 2 for week, 3 for month, which is the selected
     * tab position plus one.
     */
    private var range:Int = 1
    override fun initFragment() {
    }

    override fun initView() {
        // Bundle.getInt returns 0 when the key is absent, so a fragment made by the no-argument or
        // generic newInstance gets types 0 unless the bundle carries it; the !! throws only when
        // arguments itself is null.
        types = arguments?.getInt("types")!!
        // Built over rankList; doneRefresh changes rankList in place and then calls
        // notifyDataSetChanged instead of giving the adapter a new list.
        adapter = AllBankAdapter(rankList, types)
        requireView().findViewById<RecyclerView>(R.id.bank_rc).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.bank_rc).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.bank_rc).adapter = adapter
        // The first request uses range 1, the field's initial value, which matches the day tab
        // selected below.
        refresh()
        initData()
        // Logs the day switch for the starting state, because the tab listener is not attached yet
        // when tab 0 is selected.
        FirbaseAnaltyUtil.rankingRangeDaySwitch()
        val titles = arrayListOf<String>()
        titles.add(getString(R.string.day))
        titles.add(getString(R.string.week))
        titles.add(getString(R.string.month))
        // Tab index i maps to range i + 1 in onTabSelected, so the order day, week, month here
        // must match that mapping.
        for (i in titles.indices) {
            requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout).addTab(requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout).newTab().setText(titles[i]), i)
        }
        // Selected before the listener is added, so this selection neither sends a second request
        // nor logs a second event.
        requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout).getTabAt(0)?.select()
        // The cast expects TabLayout's first child to be the LinearLayout strip that holds the tab
        // views and throws ClassCastException otherwise. SHOW_DIVIDER_MIDDLE draws
        // tab_divider_vertical only between tabs, not before the first or after the last.
        val slidingTabStrip = requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout).getChildAt(0) as LinearLayout
        slidingTabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        slidingTabStrip.dividerDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.tab_divider_vertical)
        // Keeps range in step with the day tab that is now selected.
        range = 1
        requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions 0, 1 and 2 set range to 1, 2 and 3 and log the matching event; any
                // other position leaves range unchanged, but refresh still runs. Example: picking
                // the week tab gives position 1, so range becomes 2 and the request is
                // postBankData(types, 2, null). A null tab throws here.
                when (tab!!.position) {
                    0 -> {
                        FirbaseAnaltyUtil.rankingRangeDaySwitch()
                        range = 1
                    }
                    1 -> {
                        FirbaseAnaltyUtil.rankingRangeWeekSwitch()
                        range = 2
                    }
                    2 -> {
                        FirbaseAnaltyUtil.rankingRangeMonthSwitch()
                        range = 3
                    }
                    else -> {}
                }
                // Each switch shows the loading dialog again, and the podium and list change only
                // when the new range's result reaches the observer.
                refresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tapping the tab that is already selected does nothing, so the same range is not
            // reloaded.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }

    /**
     * Layout that supplies bank_rc, the tab layout, the three podium views, bank_view and v_empty,
     * all looked up by id throughout this class.
     */
    override fun setContentLayout(): Int = R.layout.fragment_comment_bank

    private fun initData() {
        // Registered once per initView; every result of this tab's ranking, success or not, goes
        // through here.
        viewModel.banksData.observe(this) {
            // The tabs share the activity's view model: each takes only its own ranking.
            if (it.type != types) return@observe
            dismissLoadingDialog()
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                doneRefresh(it)
            } else {
                // On failure only a toast appears; the podium and list keep whatever the last
                // successful result put there.
                toastShort(context, it.message)
            }
        }
        // Only list rows reach this listener, and the podium slots get their own listeners in
        // doneRefresh. Every tap is logged with types and range, including taps for types 2 that
        // open nothing. The lambda's adapter parameter shadows the field.
        adapter.setOnItemClickListener { adapter, view, position ->
            FirbaseAnaltyUtil.rankingItemClick(types.toString(), range.toString())
            // The cast throws ClassCastException if the adapter holds any item that is not a Rank.
            val rank = adapter.data[position] as BankBean.Data.Rank
            // Unlike the podium taps, this bundle carries no isHunting flag.
            if (types != 2) {
                val bundle = Bundle()
                bundle.putInt("anchorId", rank.id)
                launchActivity(DetailsActivity::class.java, bundle)
            }
        }
    }

    /**
     * The request goes out before the dialog shows; the banksData observer dismisses it when this
     * tab's result arrives.
     */
    private fun refresh() {
        // types and range are read when the call is made, so a tab switch that has just changed
        // range sends the new value.
        viewModel.postBankData(types, range, null)
        showLoadingDialog()
    }

    /**
     * Rebuilds the podium and list from a successful result; a null listBean leaves the screen
     * unchanged. The count decides the case: one rank fills the first slot, two fill the first and
     * second, three or more fill all three, and anything past the third goes to rankList.
     */
    @SuppressLint("SetTextI18n")
    private fun doneRefresh(listBean: BankBean?) {
        listBean?.run {
            // An empty ranking hides all three podium slots and bank_view and shows the empty
            // view; clearing rankList also removes rows left from an earlier range.
            if (data.rank.isEmpty()){
                rankList.clear()
                adapter.notifyDataSetChanged()
                requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.GONE
                requireView().findViewById<EmptyView>(R.id.v_empty).show()
                requireView().findViewById<LinearLayoutCompat>(R.id.bank_view).visibility = View.GONE
            }else {
                // Undoes what the empty case hid; the podium slots are shown or hidden per count
                // just below.
                requireView().findViewById<EmptyView>(R.id.v_empty).hide()
                requireView().findViewById<LinearLayoutCompat>(R.id.bank_view).visibility = View.VISIBLE
                // Cleared before the podium is filled; only the loop at the end adds rows, so
                // ranks one to three never appear in the list.
                rankList.clear()
                // The list is known to be non-empty here, so this branch means exactly one rank
                // and the else-if below means exactly two.
                if (data.rank.size <= 1) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.GONE
                    // The name, score, icon, avatar and click listener are all set inside
                    // profile?.run, so an entry with a null profile leaves that slot's views as
                    // they were while the slot itself is still made visible.
                    val rank = data.rank[0]
                    rank.profile?.run {
                        // A null or blank head skips the image load and sets the placeholder
                        // directly; otherwise Glide shows the same placeholder while loading and
                        // on error.
                        if (head.isNullOrBlank()){
                            requireView().findViewById<CircleImageView>(R.id.first_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }else{
                            Glide.with(requireContext()).load(rank.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(requireView().findViewById<CircleImageView>(R.id.first_img_avatar))
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.first_name_tv).text = nickname
                        requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).text = "${rank.score}"
                        // types 1, 2 and 3 put the hot, gold and gift icon to the left of the
                        // score; any other value leaves whatever icon the view already had.
                        when (types) {
                            1 -> {
                                requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_hot_icon, 0, 0, 0)
                            }
                            2 -> {
                                requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gold_icon, 0, 0, 0)
                            }
                            3 -> {
                                requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gift_icon, 0, 0, 0)
                            }
                        }
                        // No listener is set for types 2, so the podium slots there open nothing.
                        // Each refresh replaces the earlier listener, which held the earlier
                        // result's rank.
                        if (types != 2) {
                            requireView().findViewById<LinearLayoutCompat>(R.id.first_view).setOnClickListener {
                                val bundle = Bundle()
                                bundle.putInt("anchorId", rank.id)
                                bundle.putBoolean("isHunting", false)
                                launchActivity(DetailsActivity::class.java, bundle)
                            }
                        }
                    }

                } else if (data.rank.size <= 2) {
                    // Exactly two ranks: the third slot is hidden, the first slot is filled as in
                    // the one-rank case and the second slot from data.rank[1].
                    requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.GONE
                    val rank = data.rank[0]
                    rank.profile?.run {
                        if (head.isNullOrBlank()){
                            requireView().findViewById<CircleImageView>(R.id.first_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }else{
                            Glide.with(requireContext()).load(rank.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(requireView().findViewById<CircleImageView>(R.id.first_img_avatar))
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.first_name_tv).text = nickname
                        requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).text = "${rank.score}"
                        when (types) {
                            1 -> {
                                requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_hot_icon, 0, 0, 0)
                            }
                            2 -> {
                                requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gold_icon, 0, 0, 0)
                            }
                            3 -> {
                                requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gift_icon, 0, 0, 0)
                            }
                        }

                        if (types != 2) {
                            requireView().findViewById<LinearLayoutCompat>(R.id.first_view).setOnClickListener {
                                val bundle = Bundle()
                                bundle.putInt("anchorId", rank.id)
                                bundle.putBoolean("isHunting", false)
                                launchActivity(DetailsActivity::class.java, bundle)
                            }
                        }

                    }

                    // Same steps as the first slot, written to the second_* views; the repeated
                    // blocks must be changed together to keep the slots consistent.
                    data.rank[1].apply {
                        val rank = this
                        rank.profile?.run {
                            if (head.isNullOrBlank()){
                                requireView().findViewById<CircleImageView>(R.id.second_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }else{
                                Glide.with(requireContext()).load(rank.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(requireView().findViewById<CircleImageView>(R.id.second_img_avatar))
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.second_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).text = "${rank.score}"
                            when (types) {
                                1 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_hot_icon, 0, 0, 0)
                                }
                                2 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gold_icon, 0, 0, 0)
                                }
                                3 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gift_icon, 0, 0, 0)
                                }
                            }
                            if (types != 2) {
                                requireView().findViewById<LinearLayoutCompat>(R.id.second_view).setOnClickListener {
                                    val bundle = Bundle()
                                    bundle.putInt("anchorId", rank.id)
                                    bundle.putBoolean("isHunting", false)
                                    launchActivity(DetailsActivity::class.java, bundle)
                                }
                            }
                        }


                    }

                } else {
                    // Three or more ranks: all three slots are shown and filled from indexes 0, 1
                    // and 2.
                    requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.VISIBLE
                    data.rank[0].apply {
                        val rank = this
                        rank.profile?.run {
                            if (head.isNullOrBlank()){
                                requireView().findViewById<CircleImageView>(R.id.first_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }else{
                                Glide.with(requireContext()).load(rank.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(requireView().findViewById<CircleImageView>(R.id.first_img_avatar))
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.first_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).text = "${rank.score}"
                            when (types) {
                                1 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_hot_icon, 0, 0, 0)
                                }
                                2 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gold_icon, 0, 0, 0)
                                }
                                3 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gift_icon, 0, 0, 0)
                                }
                            }
                            if (types != 2) {
                                requireView().findViewById<LinearLayoutCompat>(R.id.first_view).setOnClickListener {
                                    val bundle = Bundle()
                                    bundle.putInt("anchorId", rank.id)
                                    bundle.putBoolean("isHunting", false)
                                    launchActivity(DetailsActivity::class.java, bundle)
                                }
                            }
                        }

                    }

                    data.rank[1].apply {
                        val rank = this
                        rank.profile?.run {
                            if (head.isNullOrBlank()){
                                requireView().findViewById<CircleImageView>(R.id.second_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }else{
                                Glide.with(requireContext()).load(rank.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(requireView().findViewById<CircleImageView>(R.id.second_img_avatar))
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.second_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).text = "${rank.score}"
                            when (types) {
                                1 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_hot_icon, 0, 0, 0)
                                }
                                2 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gold_icon, 0, 0, 0)
                                }
                                3 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gift_icon, 0, 0, 0)
                                }
                            }
                            if (types != 2) {
                                requireView().findViewById<LinearLayoutCompat>(R.id.second_view).setOnClickListener {
                                    val bundle = Bundle()
                                    bundle.putInt("anchorId", rank.id)
                                    bundle.putBoolean("isHunting", false)
                                    launchActivity(DetailsActivity::class.java, bundle)
                                }
                            }
                        }

                    }

                    // Third slot, same steps as the other two but on the third_* views.
                    data.rank[2].apply {
                        val rank = this
                        rank.profile?.run {
                            if (head.isNullOrBlank()){
                                requireView().findViewById<CircleImageView>(R.id.third_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }else{
                                Glide.with(requireContext()).load(rank.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder).into(requireView().findViewById<CircleImageView>(R.id.third_img_avatar))
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.third_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.third_num_tv).text = "${rank.score}"
                            when (types) {
                                1 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.third_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_hot_icon, 0, 0, 0)
                                }
                                2 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.third_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gold_icon, 0, 0, 0)
                                }
                                3 -> {
                                    requireView().findViewById<AppCompatTextView>(R.id.third_num_tv).setCompoundDrawablesWithIntrinsicBounds(R.drawable.bank_gift_icon, 0, 0, 0)
                                }
                            }
                            if (types != 2) {
                                requireView().findViewById<LinearLayoutCompat>(R.id.third_view).setOnClickListener {
                                    val bundle = Bundle()
                                    bundle.putInt("anchorId", rank.id)
                                    bundle.putBoolean("isHunting", false)
                                    launchActivity(DetailsActivity::class.java, bundle)
                                }
                            }
                        }

                    }

                }

                // The first three entries are shown in the podium views, the rest go to the list
                if (data.rank.size > 3) {
                    // Example: with 5 ranks, indexes 3 and 4 are added, so the list shows 2 rows
                    // below the podium; with exactly 3 ranks the list stays empty.
                    for (i in 3 until data.rank.size) {
                        rankList.add(data.rank[i])
                    }
                }
                // Runs after every non-empty result, so rows left from a longer earlier ranking
                // are dropped as well.
                adapter.notifyDataSetChanged()
            }
        }
    }
    /**
     * Public way to reload with the current types and range; it shows the loading dialog, and the
     * result arrives through the observer registered in initData.
     */
    fun refreshData(){
        refresh()
    }
    /**
     * Sets the image behind the first podium slot; requireView throws IllegalStateException if
     * this is called before the view exists or after it is destroyed.
     */
    fun setFirstImage(imageRes:Int){
        requireView().findViewById<AppCompatImageView>(R.id.first_back).setImageResource(imageRes)
    }

    companion object {
        /**
         * No types key is put here, so initView reads types as 0.
         */
        fun newInstance() = AnchorFrgament().apply {
            arguments = Bundle()
        }

        /**
         * Bundle(args) copies the caller's mappings, so later puts or removes on args do not reach
         * this fragment.
         */
        fun newInstance(args: Bundle) = AnchorFrgament().apply {
            arguments = Bundle(args)
        }

        /**
         * Stores types in the bundle that initView reads, fixing which ranking this fragment
         * requests and shows.
         */
        fun newInstance(types: Int): AnchorFrgament {
            val bundle = Bundle()
            bundle.putInt("types", types)
            return AnchorFrgament().apply {
                arguments = Bundle(bundle)
            }
        }
    }
}
