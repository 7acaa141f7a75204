/*
 * Shows a paged list of viewers in a RecyclerView inside a SmartRefreshLayout, with
 * pull-to-refresh and load-more. refresh and loadMore both set isRefresh and call
 * viewModel.getViewMeData with currentPage. A single observer on viewModel.viewMeData reads that
 * flag to pick doneRefresh, which replaces the list, or doneLoadMore, which appends to it. The
 * viewers list is shared with the adapter. An empty first page swaps the list for the empty view,
 * and the go-to-like button asks MainActivity to switch to fragment 0.
 */
package com.elrevan.livestream.ui.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.ViewersBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.activities.adapter.ViewersAdapter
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

class VisitorFrgament : ArchFragment<ActivitiesViewModel>() {

    companion object {
        /**
         * Both factories attach a Bundle; the second copies args, so keys the caller adds to its
         * own Bundle later do not reach the fragment.
         */
        fun newInstance() = VisitorFrgament().apply {

            arguments = Bundle()
        }
        fun newInstance(args: Bundle) = VisitorFrgament().apply {
            arguments = Bundle(args)
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_visitor
    }

    override fun initFragment() {
    }

    /**
     * Set by refresh and loadMore and read when a response arrives, so it describes the most
     * recently started request and decides whether the result replaces or extends the list.
     */
    private var isRefresh = false
    /**
     * Page index sent to getViewMeData, starting at 1; refresh resets it to 1 and loadMore
     * advances it before requesting.
     */
    private var currentPage: Int = 1

    private val viewers = ArrayList<ViewersBean.Data.Viewers>()
    private lateinit var adapter: ViewersAdapter

    override fun initView() {
        // viewers is the list handed to the adapter. doneRefresh and doneLoadMore change it
        // and then call notifyDataSetChanged.
        adapter = ViewersAdapter(viewers)
        requireView().findViewById<RecyclerView>(R.id.visitor_rc)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.visitor_rc)
            .itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.visitor_rc)
            .adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl)
            .setRefreshHeader(MRefreshHeader(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl)
            .setRefreshFooter(MRefreshFooter(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl).setOnRefreshListener {
            refresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl).setOnLoadMoreListener {
            loadMore()
        }
        // The first page is requested before the loading dialog is shown and before initData
        // registers the observer; LiveData hands an observer the latest value once it becomes
        // active.
        refresh()
        showLoadingDialog()
        initData()
        requireView().findViewById<MenschSemiBoldTextView>(R.id.go_to_like_btn)
            .setOnClickListener {
                // Only a MainActivity host reacts; under any other activity the click does
                // nothing.
                when (activity) {
                    is MainActivity -> (activity as MainActivity).switchFragment(0)
                }
            }
    }

    private fun initData() {

        viewModel.viewMeData.observe(this) {
            dismissLoadingDialog()
            // Any errorCode other than HttpCode.SUCCESS.code counts as a failure: the matching
            // refresh or load-more indicator is closed as failed and the server message is shown
            // as a toast.
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (isRefresh) {
                    doneRefresh(it)
                } else {
                    doneLoadMore(it)
                }
            } else if (it.errorCode != HttpCode.SUCCESS.code) {
                if (isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl)
                        .finishRefresh(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl)
                        .finishLoadMore(false)
                    // The failed page is asked for again by the next load-more.
                    currentPage--
                }
                // This runs for both kinds of request, so a failed load-more also calls
                // finishRefresh(false).
                requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl).finishRefresh(false)
                toastShort(context, it.message)
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            FirbaseAnaltyUtil.activitesVisitorClick()
            // The row's id is passed to DetailsActivity under the key "anchorId".
            val viewer = adapter.data[position] as ViewersBean.Data.Viewers
            val bundle = Bundle()
            bundle.putInt("anchorId", viewer.id)
            launchActivity(DetailsActivity::class.java, bundle)
        }
    }

    /**
     * Example: after a refresh currentPage is 1, so a load-more asks for page 2; if that fails the
     * observer turns it back to 1, and the next load-more asks for 2 again.
     */
    private fun loadMore() {
        isRefresh = false
        currentPage++
        viewModel.getViewMeData(currentPage)
    }

    private fun refresh() {
        isRefresh = true
        currentPage = 1
        viewModel.getViewMeData(currentPage)
    }

    /**
     * On success for page 1, closes the refresh indicator. If viewers is null or empty, it clears
     * the list and shows v_empty in place of visitor_rc; otherwise it replaces the list contents
     * with the new page and shows the list again. A null bean only closes the indicator as failed.
     */
    private fun doneRefresh(listBean: ViewersBean?) {
        if (listBean != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl).finishRefresh()
            val isEmpty = listBean.data.viewers.isNullOrEmpty()
            if (isEmpty) {
                viewers.clear()
                adapter.notifyDataSetChanged()
                requireView().findViewById<LinearLayoutCompat>(R.id.v_empty).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.visitor_rc).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayoutCompat>(R.id.v_empty).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.visitor_rc).visibility = View.VISIBLE
                viewers.clear()
                viewers.addAll(listBean.data.viewers)
                adapter.notifyDataSetChanged()
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl).finishRefresh(false)
        }
    }

    /**
     * Appends a non-empty page and closes the footer; an empty page instead closes it with the
     * no-more-data state. A null bean closes the footer as failed.
     */
    private fun doneLoadMore(listBean: ViewersBean?) {
        if (listBean != null) {
            if (listBean.data.viewers.size > 0) {
                requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl).finishLoadMore()
                viewers.addAll(listBean.data.viewers)
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl)
                    .finishLoadMoreWithNoMoreData()
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.visitor_srl).finishLoadMore(false)
        }
    }

}
