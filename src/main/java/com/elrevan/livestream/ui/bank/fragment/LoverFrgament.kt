/*
 * Shows one ranking, chosen by the "types" argument, as a podium of up to three entries above a
 * scrolling list of the rest, with tabs that switch between day, week and month ranges. Tab
 * selections and refreshData send postBankData(types, range, null) to the view model. Responses
 * come back through banksData, which initData observes and passes to doneRefresh once they match
 * this fragment's type. doneRefresh puts indices 0 to 2 into the podium views and copies indices
 * from 3 onward into rankList, which backs the adapter. Tapping a podium entry or a list row opens
 * DetailsActivity with the other_people id as "anchorId".
 */
package com.elrevan.livestream.ui.bank.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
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
import com.elrevan.livestream.ui.bank.adapter.LoverBankAdapter
import com.elrevan.livestream.ui.bank.vm.BankViewModel
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.EmptyView
import de.hdodenhof.circleimageview.CircleImageView

class LoverFrgament : ArchFragment<BankViewModel>() {
    /**
     * The ranking type, read from the arguments in initView. It is sent with every request, used
     * to ignore responses meant for other tabs, and logged on item clicks.
     */
    private var types = 0
    /**
     * The range sent with each request: 1 for day, 2 for week, 3 for month, set from the tab
     * position. It starts at 1 to match tab 0, which initView selects.
     */
    private var range = 1
    /**
     * Holds only the entries below the podium, which are rank[3] onward. doneRefresh clears and
     * refills it and then calls adapter.notifyDataSetChanged.
     */
    private val rankList = ArrayList<BankBean.Data.Rank>()
    private lateinit var adapter: LoverBankAdapter
    override fun setContentLayout(): Int {
        return R.layout.fragment_lover
    }

    override fun initView() {
        // All three newInstance overloads set arguments, so the !! holds for fragments made
        // through them. When no "types" key is present, getInt returns 0.
        types = arguments!!.getInt("types")
        adapter = LoverBankAdapter(rankList)
        // Logs the day-range event at start-up because range starts at 1, which is the day tab.
        FirbaseAnaltyUtil.rankingRangeDaySwitch()
        requireView().findViewById<RecyclerView>(R.id.bank_rc).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.bank_rc).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.bank_rc).adapter = adapter
        val titles = ArrayList<String>()
        titles.add(getString(R.string.day))
        titles.add(getString(R.string.week))
        titles.add(getString(R.string.month))
        // Adding each tab at index i gives positions 0, 1 and 2 for day, week and month.
        // onTabSelected relies on this order to map a position to a range.
        for (i in titles.indices) {
            requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout)
                .addTab(
                    requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout).newTab()
                        .setText(titles[i]),
                    i
                )
        }
        // The listener is not attached until further down, so selecting tab 0 here does not send a
        // request. Within this class, a request goes out only from a tab selection or from
        // refreshData.
        requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout).getTabAt(0)?.select()
        // The cast assumes the TabLayout's first child is a LinearLayout that holds the tab views.
        // SHOW_DIVIDER_MIDDLE then draws the divider drawable only between tabs, not at the ends.
        val linearLayout =
            requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout).getChildAt(0) as LinearLayout
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        linearLayout.dividerDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.tab_divider_vertical)
        requireView().findViewById<TabLayout>(R.id.all_bank_tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Only positions 0 to 2 exist, so each selection sets range to 1, 2 or 3. For
                    // example, picking the week tab sets range to 2. Because the when has no else
                    // branch, any other position would keep the previous range.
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
                    }
                    // A tab switch sends a new request without showing the loading dialog, unlike
                    // refresh. The observer in initData calls dismissLoadingDialog for each
                    // response of this type either way.
                    viewModel.postBankData(types, range, null)
                }
            })

        // This must run after the adapter is assigned at the top of initView, because initData
        // sets a click listener on the lateinit adapter.
        initData()
    }

    /**
     * Registers the banksData observer and the list-row click handler. It is called once, at the
     * end of initView.
     */
    private fun initData() {
        // Observed with the fragment as lifecycle owner. Each emission of this tab closes the loading dialog,
        // whether it succeeded or failed.
        viewModel.banksData.observe(this) {
            // The tabs share the activity's view model: each takes only its own ranking.
            if (it.type != types) return@observe
            dismissLoadingDialog()
            // The else-if condition is the exact opposite of this one, so any non-success code
            // shows it.message as a toast and leaves the current podium and list unchanged.
            if(it.errorCode == HttpCode.SUCCESS.code){
                doneRefresh(it)
            } else if(it.errorCode != HttpCode.SUCCESS.code){
                toastShort(context, it.message)
            }
        }
        // The lambda's adapter parameter shadows the field. Position 0 here is rank[3] of the last
        // response, because the podium entries never enter rankList.
        adapter.setOnItemClickListener { adapter, view, position ->
            FirbaseAnaltyUtil.rankingItemClick(types.toString(), range.toString())
            val rank = adapter.data[position] as BankBean.Data.Rank
            // A row opens DetailsActivity only when other_people is present. Unlike the podium
            // clicks, it passes no "isHunting" flag.
            if (rank.other_people != null) {
                val b = Bundle()
                b.putInt("anchorId", rank.other_people.id)
                launchActivity(DetailsActivity::class.java, b)
            }
        }
    }

    /**
     * Sends the request for the current type and range, then shows the loading dialog. The
     * observer in initData dismisses the dialog when a response for this type arrives.
     */
    private fun refresh() {
        viewModel.postBankData(types, range, null)
        showLoadingDialog()
    }

    /**
     * Called only from the observer on success. A null bean changes nothing. listBean.data itself
     * is used without a null check.
     */
    private fun doneRefresh(listBean: BankBean?) {
        if (listBean != null) {
            // An empty ranking hides all three podium slots, empties the list and shows the empty
            // view.
            if (listBean.data.rank.isEmpty()) {
                rankList.clear()
                adapter.notifyDataSetChanged()
                requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.GONE
                requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.GONE
                requireView().findViewById<EmptyView>(R.id.v_empty).show()
            } else {
                // From here on the list has at least one entry, so size <= 1 means exactly one
                // entry and size <= 2 means exactly two. The last branch handles three or more.
                requireView().findViewById<EmptyView>(R.id.v_empty).hide()
                rankList.clear()
                if (listBean.data.rank.size <= 1) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.GONE
                    val first = listBean.data.rank[0]

                    // Each podium slot pairs two people: other_people fills the *_img_avatar and
                    // *_name_tv views, and the entry's own profile fills the *_man_* views. A null
                    // or blank head shows the placeholder, and Glide also shows the placeholder
                    // while loading and on error.
                    if(first.other_people!=null){
                        if(first.other_people.profile!=null){
                            if(!first.other_people.profile.head.isNullOrBlank()){
                                Glide.with(requireContext()).load(first.other_people.profile.head)
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById<CircleImageView>(R.id.first_img_avatar))
                            } else {
                                requireView().findViewById<CircleImageView>(R.id.first_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.first_name_tv).text =
                                first.other_people.profile.nickname
                        }
                        // The slot click reads other_people.id at tap time, from the entry
                        // captured here. It also passes "isHunting" as false.
                        requireView().findViewById<LinearLayoutCompat>(R.id.first_view).setOnClickListener {
                            val b = Bundle()
                            b.putInt("anchorId", first.other_people.id)
                            b.putBoolean("isHunting", false)
                            launchActivity(DetailsActivity::class.java,b)
                        }
                    }
                    if(first.profile!=null){
                        if(!first.profile.head.isNullOrBlank()){
                            Glide.with(requireContext()).load(first.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                .into(requireView().findViewById<CircleImageView>(R.id.first_man_img_avatar))
                        } else {
                            requireView().findViewById<CircleImageView>(R.id.first_man_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.first_man_name_tv).text = first.profile.nickname
                    }
                    // The score is shown as its plain toString value, with no formatting.
                    requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).text = first.score.toString()
                } else if (listBean.data.rank.size <= 2) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.GONE
                    val first = listBean.data.rank[0]
                    if(first.other_people!=null){
                        if(first.other_people.profile!=null){
                            if(!first.other_people.profile.head.isNullOrBlank()){
                                Glide.with(requireContext()).load(first.other_people.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById<CircleImageView>(R.id.first_img_avatar))
                            } else {
                                requireView().findViewById<CircleImageView>(R.id.first_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.first_name_tv).text =
                                first.other_people.profile.nickname
                        }
                        requireView().findViewById<LinearLayoutCompat>(R.id.first_view).setOnClickListener {
                            val b = Bundle()
                            b.putInt("anchorId", first.other_people.id)
                            b.putBoolean("isHunting", false)
                            launchActivity(DetailsActivity::class.java,b)
                        }
                    }
                    if(first.profile!=null){
                        if(!first.profile.head.isNullOrBlank()){
                            Glide.with(requireContext()).load(first.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                .into(requireView().findViewById<CircleImageView>(R.id.first_man_img_avatar))
                        } else {
                            requireView().findViewById<CircleImageView>(R.id.first_man_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.first_man_name_tv).text =
                            first.profile.nickname
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).text = first.score.toString()
                    // rank[1] is always present here because this branch needs a size of exactly
                    // 2.
                    val second = listBean.data.rank[1]
                    if(second.other_people!=null){
                        if(second.other_people.profile!=null){
                            if(!second.other_people.profile.head.isNullOrBlank()){
                                Glide.with(requireContext()).load(second.other_people.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById<CircleImageView>(R.id.second_img_avatar))
                            }else {
                                requireView().findViewById<CircleImageView>(R.id.second_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.second_name_tv).text =
                                second.other_people.profile.nickname
                        }
                        requireView().findViewById<LinearLayoutCompat>(R.id.second_view).setOnClickListener {
                            val b = Bundle()
                            b.putInt("anchorId", second.other_people.id)
                            b.putBoolean("isHunting", false)
                            launchActivity(DetailsActivity::class.java,b)
                        }
                    }
                    if(second.profile!=null){
                        if(!second.profile.head.isNullOrBlank()){
                            Glide.with(requireContext()).load(second.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                .into(requireView().findViewById<CircleImageView>(R.id.second_man_img_avatar))
                        } else {
                            requireView().findViewById<CircleImageView>(R.id.second_man_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.second_man_name_tv).text =
                            second.profile.nickname
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).text = second.score.toString()
                } else {
                    requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.VISIBLE
                    val first = listBean.data.rank[0]
                    if(first.other_people!=null){
                        if(first.other_people.profile!=null){
                            if(!first.other_people.profile.head.isNullOrBlank()){
                                Glide.with(requireContext()).load(first.other_people.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById<CircleImageView>(R.id.first_img_avatar))
                            }else {
                                requireView().findViewById<CircleImageView>(R.id.first_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.first_name_tv).text =
                                first.other_people.profile.nickname
                        }
                        requireView().findViewById<LinearLayoutCompat>(R.id.first_view).setOnClickListener {
                            val b = Bundle()
                            b.putInt("anchorId", first.other_people.id)
                            b.putBoolean("isHunting", false)
                            launchActivity(DetailsActivity::class.java,b)
                        }
                    }
                    if(first.profile!=null){
                        if(!first.profile.head.isNullOrBlank()){
                            Glide.with(requireContext()).load(first.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                .into(requireView().findViewById<CircleImageView>(R.id.first_man_img_avatar))
                        } else {
                            requireView().findViewById<CircleImageView>(R.id.first_man_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.first_man_name_tv).text =
                            first.profile.nickname
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).text = first.score.toString()
                    val second = listBean.data.rank[1]
                    // Unlike the first slot, the second and third slots get a click listener only
                    // when other_people and its profile are both non-null.
                    if(second.other_people!=null&&second.other_people.profile!=null){
                        if(!second.other_people.profile.head.isNullOrBlank()){
                            Glide.with(requireContext()).load(second.other_people.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                .into(requireView().findViewById<CircleImageView>(R.id.second_img_avatar))
                        }else {
                            requireView().findViewById<CircleImageView>(R.id.second_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.second_name_tv).text =
                            second.other_people.profile.nickname
                        requireView().findViewById<LinearLayoutCompat>(R.id.second_view).setOnClickListener {
                            val b = Bundle()
                            b.putInt("anchorId", second.other_people.id)
                            b.putBoolean("isHunting", false)
                            launchActivity(DetailsActivity::class.java,b)
                        }
                    }
                    if(second.profile!=null){
                        if(!second.profile.head.isNullOrBlank()){
                            Glide.with(requireContext()).load(second.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                .into(requireView().findViewById<CircleImageView>(R.id.second_man_img_avatar))
                        } else {
                            requireView().findViewById<CircleImageView>(R.id.second_man_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.second_man_name_tv).text =
                            second.profile.nickname
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).text = second.score.toString()
                    val third = listBean.data.rank[2]
                    if(third.other_people!=null&&third.other_people.profile!=null){
                        if(!third.other_people.profile.head.isNullOrBlank()){
                            Glide.with(requireContext()).load(third.other_people.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                .into(requireView().findViewById<CircleImageView>(R.id.third_img_avatar))
                        } else {
                            requireView().findViewById<CircleImageView>(R.id.third_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.third_name_tv).text =
                            third.other_people.profile.nickname
                        requireView().findViewById<LinearLayoutCompat>(R.id.third_view).setOnClickListener {
                            val b = Bundle()
                            b.putInt("anchorId", third.other_people.id)
                            b.putBoolean("isHunting", false)
                            launchActivity(DetailsActivity::class.java,b)
                        }
                    }
                    if(third.profile!=null){
                        if(!third.profile.head.isNullOrBlank()){
                            Glide.with(requireContext()).load(third.profile.head).placeholder(R.drawable.img_place_holder).error(R.drawable.img_place_holder)
                                .into(requireView().findViewById<CircleImageView>(R.id.third_man_img_avatar))
                        } else {
                            requireView().findViewById<CircleImageView>(R.id.third_man_img_avatar).setImageResource(R.drawable.img_place_holder)
                        }
                        requireView().findViewById<AppCompatTextView>(R.id.third_man_name_tv).text =
                            third.profile.nickname
                    }
                    requireView().findViewById<AppCompatTextView>(R.id.third_num_tv).text = third.score.toString()
                }
                // Entries after the podium go to the list in order. For example, five entries put
                // rank[3] and rank[4] into rankList as two rows, while three or fewer leave
                // rankList empty after the clear above.
                if (listBean.data.rank.size > 3) {
                    for (i in 3 until listBean.data.rank.size) {
                        rankList.add(listBean.data.rank[i])
                    }
                }
                // Called in every non-empty case, so the list also refreshes to empty when a new
                // response has three or fewer entries.
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun initFragment() {}

    companion object {
        /**
         * The arguments are a new Bundle built from args, so changes to args made after this call
         * do not affect the fragment's own arguments.
         */
        fun newInstance(args: Bundle): LoverFrgament {
            val fragment = LoverFrgament()
            fragment.arguments = Bundle(args)
            return fragment
        }

        /**
         * With no "types" key, initView reads 0, which is also the field's default.
         */
        fun newInstance(): LoverFrgament {
            return newInstance(Bundle())
        }

        /**
         * Stores the type under the "types" key that initView reads.
         */
        fun newInstance(types: Int): LoverFrgament {
            return newInstance(Bundle().apply { putInt("types", types) })
        }
    }
    /**
     * The public way to reload this tab. It uses the current type and range and shows the loading
     * dialog through refresh.
     */
    fun refreshData() {
        refresh()
    }
}
