/*
 * Shows a ranking for one anchor. It places the first three entries in fixed top views and the
 * remaining entries in a RecyclerView. initView reads anchor_id, wires the list to rankList,
 * starts the request through refresh and then observes banksData in initData. A successful reply
 * goes to doneRefresh, and any other error code shows the server message as a toast. rankList is
 * shared with the adapter and is changed in place followed by notifyDataSetChanged, so the adapter
 * is never replaced. refreshData lets the host run the same fetch again.
 */
package com.elrevan.livestream.ui.details.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.BankBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.adapter.LntLoverAdapter
import com.elrevan.livestream.ui.details.vm.LoverDayViewModel
import com.elrevan.livestream.utils.toastShort
import kotlinx.android.synthetic.main.fragment_lnt_lover.*

class LntLoverDayFragment : ArchFragment<LoverDayViewModel>() {

    private var anchor_id: Int = 0
    override fun initView() {
        // Needs non-null arguments; when the "anchor_id" key is absent, getInt yields 0, and that
        // 0 is sent as the id.
        anchor_id = arguments?.getInt("anchor_id")!!
        // The adapter keeps a reference to rankList, so later clear/add calls show up after a
        // notify.
        adapter = LntLoverAdapter(rankList)
        bank_rc.layoutManager = LinearLayoutManager(context)
        bank_rc.itemAnimator = DefaultItemAnimator()
        bank_rc.adapter = adapter
        // The request is started before the observer is attached in initData; the observer then
        // handles the result when it is delivered.
        refresh()
        initData()
    }

    private fun initData() {
        viewModel.banksData.observe(viewLifecycleOwner) {
            // Runs for both success and error, so the dialog opened in refresh always closes once
            // a result is observed.
            dismissLoadingDialog()
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                doneRefresh(it)
            } else if (it.errorCode != HttpCode.SUCCESS.code) {
                toastShort(context, it.message)
            }
        }
    }

    private fun refresh() {
        // The anchor id is passed as a string.
        viewModel.getBankData(4, 1, anchor_id.toString())
        // Shown after the request starts and dismissed in the banksData observer.
        showLoadingDialog()
    }

    private fun doneRefresh(listBean: BankBean?) {
        listBean?.let {
            // An empty rank list clears the rows, shows the empty view and hides the whole data
            // area, including the top views.
            if (it.data.rank.isEmpty()) {
                rankList.clear()
                adapter.notifyDataSetChanged()

                v_empty.show()
                data_view.visibility = View.GONE
            } else {
                v_empty.hide()
                data_view.visibility = View.VISIBLE
                // Cleared before refilling, so each response replaces earlier rows instead of
                // adding to them.
                rankList.clear()
                // the first three ranks fill the top views, the rest go to the list
                if (it.data.rank.size <= 1) {
                    // Reached only with exactly one entry, because the empty case was handled
                    // above; only the first view is shown.
                    first_view.visibility = View.VISIBLE
                    second_view.visibility = View.GONE
                    third_view.visibility = View.GONE
                    val topData01 = it.data.rank[0]
                    // An entry with a null profile leaves that view's avatar, name and score as
                    // they were before.
                    if (topData01.profile != null) {
                        // A null or blank head URL sets the placeholder directly instead of
                        // starting a Glide load.
                        if (!topData01.profile.head.isNullOrBlank()) {
                            Glide.with(requireContext())
                                .load(topData01.profile.head)
                                .placeholder(R.drawable.img_place_holder)
                                .error(R.drawable.img_place_holder)
                                .into(first_img_avatar)
                        } else {
                            first_img_avatar.setImageResource(R.drawable.img_place_holder)
                        }
                        first_name_tv.text = topData01.profile.nickname
                        first_num_tv.text = topData01.score.toString()
                    }
                } else if (it.data.rank.size <= 2) {
                    // Exactly two entries: the first and second views are filled, and the third is
                    // hidden.
                    first_view.visibility = View.VISIBLE
                    second_view.visibility = View.VISIBLE
                    third_view.visibility = View.GONE
                    val topData01 = it.data.rank[0]
                    if (topData01.profile != null) {
                        if (!topData01.profile.head.isNullOrBlank()) {
                            Glide.with(requireContext())
                                .load(topData01.profile.head)
                                .placeholder(R.drawable.img_place_holder)
                                .error(R.drawable.img_place_holder)
                                .into(first_img_avatar)
                        } else {
                            first_img_avatar.setImageResource(R.drawable.img_place_holder)
                        }
                        first_name_tv.text = topData01.profile.nickname
                        first_num_tv.text = topData01.score.toString()
                    }
                    val topData02 = it.data.rank[1]
                    if (topData02.profile != null) {
                        if (!topData02.profile.head.isNullOrBlank()) {
                            Glide.with(requireContext())
                                .load(topData02.profile.head)
                                .placeholder(R.drawable.img_place_holder)
                                .error(R.drawable.img_place_holder)
                                .into(second_img_avatar)
                        } else {
                            second_img_avatar.setImageResource(R.drawable.img_place_holder)
                        }
                        second_name_tv.text = topData02.profile.nickname
                        second_num_tv.text = topData02.score.toString()
                    }
                } else {
                    // Three or more entries: all three top views are filled from indexes 0 to 2.
                    first_view.visibility = View.VISIBLE
                    second_view.visibility = View.VISIBLE
                    third_view.visibility = View.VISIBLE
                    val topData01 = it.data.rank[0]
                    if (topData01.profile != null) {
                        if (!topData01.profile.head.isNullOrBlank()) {
                            Glide.with(requireContext())
                                .load(topData01.profile.head)
                                .placeholder(R.drawable.img_place_holder)
                                .error(R.drawable.img_place_holder)
                                .into(first_img_avatar)
                        } else {
                            first_img_avatar.setImageResource(R.drawable.img_place_holder)
                        }
                        first_name_tv.text = topData01.profile.nickname
                        first_num_tv.text = topData01.score.toString()
                    }
                    val topData02 = it.data.rank[1]
                    if (topData02.profile != null) {
                        if (!topData02.profile.head.isNullOrBlank()) {
                            Glide.with(requireContext())
                                .load(topData02.profile.head)
                                .placeholder(R.drawable.img_place_holder)
                                .error(R.drawable.img_place_holder)
                                .into(second_img_avatar)
                        } else {
                            second_img_avatar.setImageResource(R.drawable.img_place_holder)
                        }
                        second_name_tv.text = topData02.profile.nickname
                        second_num_tv.text = topData02.score.toString()
                    }

                    val topData03 = it.data.rank[2]
                    if (topData03.profile != null) {
                        if (!topData03.profile.head.isNullOrBlank()) {
                            Glide.with(requireContext())
                                .load(topData03.profile.head)
                                .placeholder(R.drawable.img_place_holder)
                                .error(R.drawable.img_place_holder)
                                .into(third_img_avatar)
                        } else {
                            third_img_avatar.setImageResource(R.drawable.img_place_holder)
                        }
                        third_name_tv.text = topData03.profile.nickname
                        third_num_tv.text = topData03.score.toString()
                    }
                }
                // Entries from index 3 onward go to the list; for example, 5 entries put indexes 3
                // and 4 into rankList, giving 2 rows.
                if (it.data.rank.size > 3) {
                    for (i in 3 until it.data.rank.size) {
                        rankList.add(it.data.rank[i])
                    }
                }
                // Called even with three or fewer entries, so rows left over from an earlier
                // response disappear.
                adapter.notifyDataSetChanged()

            }
        }

    }

    // Public entry point for the host to reload; it shows the loading dialog again, and the
    // existing observer handles the new result.
    fun refreshData() {
        refresh()
    }

    override fun initFragment() {

    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_lnt_lover

    }

    // Owned by this fragment and shared with the adapter; only doneRefresh changes it.
    private val rankList = arrayListOf<BankBean.Data.Rank>()
    private lateinit var adapter: LntLoverAdapter

    companion object {

        /**
         * Sets no "anchor_id", so initView reads 0.
         */
        fun newInstance(): LntLoverDayFragment {
            val args = Bundle()
            val fragment = LntLoverDayFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Copies the caller's bundle, so later changes to args do not reach this fragment's
         * arguments.
         */
        fun newInstance(args: Bundle): LntLoverDayFragment {
            val fragment = LntLoverDayFragment()
            fragment.arguments = Bundle(args)
            return fragment
        }

        /**
         * Stores the id under the same key that initView reads.
         */
        fun newInstance(anchor_id: Int): LntLoverDayFragment {
            val args = Bundle()
            args.putInt("anchor_id", anchor_id)
            val fragment = LntLoverDayFragment()
            fragment.arguments = Bundle(args)
            return fragment
        }
    }
}
