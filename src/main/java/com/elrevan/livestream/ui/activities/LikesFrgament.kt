/*
 * Shows the items the user follows in a two-column grid with pull-to-refresh and load-more. The
 * first load and each gesture record in isRefresh and currentPage which kind of request is in
 * flight, then ask ActivitiesViewModel for that page. The followingData observer closes the
 * refresh or load-more state and routes successful pages to doneRefresh, which replaces
 * followings, or doneLoadMore, which appends to it. followings is shared with the adapter, so
 * edits are made in place and followed by notifyDataSetChanged; tapping a cell opens
 * DetailsActivity.
 */
package com.elrevan.livestream.ui.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.FollowingBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.activities.adapter.LikesListAdapter
import com.elrevan.livestream.ui.activities.vm.ActivitiesViewModel
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.ui.main.MainActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MRefreshFooter
import com.elrevan.livestream.weight.MRefreshHeader
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 喜欢
 */
class LikesFrgament : ArchFragment<ActivitiesViewModel>() {

    companion object {
        fun newInstance() = LikesFrgament().apply {
            arguments = Bundle()
        }

        /**
         * Wraps a copy of args, so the caller can reuse its Bundle without affecting this
         * fragment.
         */
        fun newInstance(args: Bundle) = LikesFrgament().apply {
            arguments = Bundle(args)
        }
    }

    override fun initFragment() {
    }

    /**
     * Set by refresh and loadMore just before each request and read by the observer to pick the
     * matching result handler.
     */
    private var isRefresh = false
    override fun initView() {
        // The adapter holds followings directly; the fragment never hands it a new list.
        adapter = LikesListAdapter(followings)
        requireView().findViewById<RecyclerView>(R.id.likes_rc).layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.likes_rc).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.likes_rc).adapter = adapter
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.likes_srl)
            .setRefreshHeader(MRefreshHeader(requireContext()))
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.likes_srl)
            .setRefreshFooter(MRefreshFooter(requireContext()))
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.likes_srl)
            .setOnRefreshListener {
                refresh()
            }
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.likes_srl)
            .setOnLoadMoreListener {
                loadMore()
            }
        // Starts with page 1 as a refresh and shows the loading dialog; the observer dismisses it
        // whatever the result.
        refresh()
        showLoadingDialog()
        initData()

        // Only a MainActivity host reacts, by switching to its fragment at index 0.
        requireView().findViewById<MenschSemiBoldTextView>(R.id.go_to_like_btn).setOnClickListener {
            if (activity is MainActivity) {
                (activity as MainActivity).switchFragment(0)
            }
        }
    }

    /**
     * Starts at 1 and is reset to 1 on refresh. On a failed load-more the observer decrements it,
     * so after pages 1 and 2, a failed request for 3 leaves it at 2.
     */
    private var currentPage = 1
    private val followings = arrayListOf<FollowingBean.Data.Followings>()

    private lateinit var adapter: LikesListAdapter
    private fun initData() {
        // Success goes to doneRefresh or doneLoadMore by isRefresh; any other errorCode finishes
        // the pending gesture as failed and toasts the server message.
        viewModel.followingData.observe(this) { listBean ->
            dismissLoadingDialog()
            if (listBean.errorCode == HttpCode.SUCCESS.code) {

                if (isRefresh) {
                    doneRefresh(listBean)
                } else {
                    doneLoadMore(listBean)
                }
            } else {
                if (listBean.errorCode != HttpCode.SUCCESS.code) {
                    if (isRefresh) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.likes_srl)
                            .finishRefresh(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.likes_srl)
                            .finishLoadMore(false)
                        // The failed page is asked for again by the next load-more.
                        currentPage--
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.likes_srl)
                        .finishRefresh(false)

                    toastShort(context, listBean.message)
                }
            }
        }
        // Casts the clicked entry to FollowingBean.Data.Followings and opens DetailsActivity with
        // its id as anchorId.
        adapter.setOnItemClickListener { adapter, view, position ->
            FirbaseAnaltyUtil.activitesLikesItemClick()
            val followingsBean = adapter.data[position] as FollowingBean.Data.Followings
            val bundle = Bundle()
            bundle.putInt("anchorId", followingsBean.id)
            launchActivity(
                DetailsActivity::class.java,
                bundle
            )
        }
    }

    private fun loadMore() {
        isRefresh = false
        // Incremented before the request, so the page number matches the request in flight.
        currentPage++
        viewModel.getFollowingData(currentPage)
    }

    private fun refresh() {
        // Back to page 1; the result overwrites the grid instead of extending it.
        isRefresh = true
        currentPage = 1
        viewModel.getFollowingData(currentPage)
    }

    /**
     * Ends the refresh and puts page 1 in place of the old list. A null or empty followings list
     * empties the grid and shows v_empty instead; a non-empty one restores the grid and hides
     * v_empty. A null bean ends the refresh as failed.
     */
    private fun doneRefresh(listBean: FollowingBean?) {
        if (listBean != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.likes_srl).finishRefresh()
            if (listBean.data.followings.isNullOrEmpty()) {
                followings.clear()
                adapter.notifyDataSetChanged()
                requireView().findViewById<LinearLayoutCompat>(R.id.v_empty).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.likes_rc).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayoutCompat>(R.id.v_empty).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.likes_rc).visibility = View.VISIBLE
                followings.clear()
                followings.addAll(listBean.data.followings)
                adapter.notifyDataSetChanged()
            }

        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.likes_srl).finishRefresh(false)
        }
    }

    /**
     * A non-empty page is appended after finishing the load-more; an empty one leaves the list as
     * is and marks the footer as having no more data.
     */
    private fun doneLoadMore(listBean: FollowingBean?) {
        if (listBean != null) {

            if (listBean.data.followings.size > 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.likes_srl).finishLoadMore()
                followings.addAll(listBean.data.followings)
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.likes_srl)
                    .finishLoadMoreWithNoMoreData()
            }

        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.likes_srl).finishLoadMore(false)
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_likes
    }
}
