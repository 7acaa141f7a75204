/*
 * Shows the user's viewing history as a paged list with pull-to-refresh and load-more. The first
 * load and each gesture set isRefresh and currentPage, then ask ActivitiesViewModel for a page.
 * The viewData observer finishes the refresh or load-more state and passes successful results to
 * doneRefresh, which replaces the list, or to doneLoadMore, which appends to it. viewHistories is
 * the list the adapter was built on, so it is changed in place and followed by
 * notifyDataSetChanged.
 */
package com.elrevan.livestream.ui.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.ViewHistoryBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.activities.adapter.ViewHistoryAdapter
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

/***
 * 历史记录
 */
class HistoryFrgament : ArchFragment<ActivitiesViewModel>() {

    companion object {
        fun newInstance() = HistoryFrgament().apply {
            arguments = Bundle()
        }

        /**
         * Copies the caller's Bundle into a new one, so later changes to args do not reach this
         * fragment's arguments.
         */
        fun newInstance(args: Bundle) = HistoryFrgament().apply {
            arguments = Bundle(args)
        }
    }

    override fun initFragment() {
    }

    /**
     * Tells the observer whether the next result belongs to a refresh or a load-more; refresh and
     * loadMore set it before each request.
     */
    private var isRefresh = false
    override fun initView() {
        // The adapter wraps viewHistories itself, so later edits to that list appear after
        // notifyDataSetChanged.
        adapter = ViewHistoryAdapter(viewHistories)
        requireView().findViewById<RecyclerView>(R.id.view_history_rc).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.view_history_rc).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.view_history_rc).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl).setRefreshHeader(MRefreshHeader(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl).setRefreshFooter(MRefreshFooter(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl).setOnRefreshListener {
            refresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl).setOnLoadMoreListener {
            loadMore()
        }
        // First load: page 1 as a refresh, with a loading dialog that the viewData observer
        // dismisses on any result, success or error.
        refresh()
        showLoadingDialog()
        initData()

        // Acts only when hosted by MainActivity, switching it to its fragment at index 0; anywhere
        // else the tap does nothing.
        requireView().findViewById<MenschSemiBoldTextView>(R.id.go_to_like_btn).setOnClickListener {
            if (activity is MainActivity) {
                (activity as MainActivity).switchFragment(0)
            }
        }
    }

    /**
     * 1-based page last requested; e.g. refresh asks for 1, two load-mores ask for 2 and 3, and if
     * 3 fails it drops back to 2.
     */
    private var currentPage = 1
    private val viewHistories = arrayListOf<ViewHistoryBean.Data.Views>()

    private lateinit var adapter: ViewHistoryAdapter
    private fun initData() {
        // On success isRefresh picks the handler; on error the pending refresh or load-more is
        // finished as failed and the server message is toasted.
        viewModel.viewData.observe(this) { listBean ->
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
                        requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl)
                            .finishRefresh(false)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl)
                            .finishLoadMore(false)
                        // The failed page is asked for again by the next load-more.
                        currentPage--
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl).finishRefresh(false)

                    toastShort(context, listBean.message)
                }
            }

        }
        // The row is read from the adapter's data at the clicked position, and its id goes to
        // DetailsActivity under the anchorId key.
        adapter.setOnItemClickListener { adapter, view, position ->
            FirbaseAnaltyUtil.activitesHistoryClick()
            val viewHistory = adapter.data[position] as ViewHistoryBean.Data.Views
            val bundle = Bundle()
            bundle.putInt("anchorId", viewHistory.id)
            launchActivity(
                DetailsActivity::class.java,
                bundle
            )
        }
    }

    private fun loadMore() {
        isRefresh = false
        // Advanced before the request, so currentPage always names the page in flight.
        currentPage++
        viewModel.viewHistoryData(currentPage)
    }

    private fun refresh() {
        isRefresh = true
        currentPage = 1
        viewModel.viewHistoryData(currentPage)
    }

    /**
     * Replaces the whole list with page 1. A null or empty views list clears it and swaps the
     * RecyclerView for v_empty; otherwise both visibilities are set back, since an earlier empty
     * result may have left them swapped. A null bean ends the refresh as failed.
     */
    private fun doneRefresh(listBean: ViewHistoryBean?) {
        if (listBean != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl).finishRefresh()
            if (listBean.data.views.isNullOrEmpty()) {
                viewHistories.clear()
                adapter.notifyDataSetChanged()
                requireView().findViewById<LinearLayoutCompat>(R.id.v_empty).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.view_history_rc).visibility =
                    View.GONE
            } else {
                requireView().findViewById<LinearLayoutCompat>(R.id.v_empty).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.view_history_rc).visibility =
                    View.VISIBLE
                viewHistories.clear()
                viewHistories.addAll(listBean.data.views)
                adapter.notifyDataSetChanged()
            }

        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl)
                .finishRefresh(false)
        }
    }

    /**
     * Appends one page. An empty page appends nothing and puts the footer in its no-more-data
     * state; a null bean ends the load-more as failed.
     */
    private fun doneLoadMore(listBean: ViewHistoryBean?) {
        if (listBean != null) {

            if (listBean.data.views.size > 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl)
                    .finishLoadMore()
                viewHistories.addAll(listBean.data.views)
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl)
                    .finishLoadMoreWithNoMoreData()
            }

        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.view_history_srl)
                .finishLoadMore(false)
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_history
    }
}
