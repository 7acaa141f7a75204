/*
 * Shows the user's black list as a paged, pull-to-refresh list and lets each entry be removed.
 * Refresh and load-more both call getBlackListData on the view model with currentPage. One
 * observer of blackListData handles both replies, using isRefresh to decide whether to replace
 * blackList or append to it. blackList is the same list the adapter was built with, so each change
 * to it is followed by notifyDataSetChanged. A successful removal starts a new refresh rather than
 * editing the list in place.
 */
package com.elrevan.livestream.ui.person

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.BlackListBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.person.adapter.BlackListAdapter
import com.elrevan.livestream.ui.person.vm.BlackListViewModel
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MRefreshFooter
import com.elrevan.livestream.weight.MRefreshHeader
import com.elrevan.livestream.weight.TitleToolbar
import kotlinx.android.synthetic.main.activity_black_list.*
import org.json.JSONObject

class BlackListActivity : ArchActivity<BlackListViewModel>() {
    /**
     * Backing store shared with the adapter; it is changed in place and never reassigned, so the
     * adapter keeps seeing the current rows.
     */
    private val blackList: MutableList<BlackListBean.Data.Blacks> = mutableListOf()
    private lateinit var adapter: BlackListAdapter
    /**
     * 1-based number of the last page requested; refresh() sets it to 1 and loadMore() advances
     * it.
     */
    private var currentPage = 1
    /**
     * Set by refresh() and loadMore() just before each request so the shared observer knows which
     * kind of reply has arrived; only the latest request's kind is kept.
     */
    private var isRefresh = false

    override fun setContentLayout(): Int = R.layout.activity_black_list

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(getString(R.string.black_list))
        adapter = BlackListAdapter(blackList)
        black_rc.layoutManager = LinearLayoutManager(this)
        black_rc.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        black_rc.adapter = adapter
        black_list_srl.setRefreshHeader(MRefreshHeader(this))
        black_list_srl.setRefreshFooter(MRefreshFooter(this))
        black_list_srl.setOnRefreshListener {
            refresh()
        }
        black_list_srl.setOnLoadMoreListener { loadMore() }
        // Starts the first load by running the refresh listener, so the screen opens on page 1.
        black_list_srl.autoRefresh()
        initData()
    }

    private fun initData() {
        // Success replies go to doneRefresh or doneLoadMore; error replies end whichever spinner
        // matches isRefresh and toast the server message.
        viewModel.blackListData.observe(this) { bean ->
            if (bean!!.errorCode == HttpCode.SUCCESS.code) {
                if (isRefresh) {
                    doneRefresh(bean)
                } else {
                    doneLoadMore(bean)
                }
            } else if (bean.errorCode != HttpCode.SUCCESS.code) {
                if (isRefresh) {
                    black_list_srl.finishRefresh(false)
                } else {
                    black_list_srl.finishLoadMore(false)
                    // The failed page is asked for again by the next load-more.
                    currentPage -= 1
                }
                black_list_srl.finishRefresh(false)
                toastShort(this, bean.message)
            }
        }
        // Removing a user from the black list
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as BlackListBean.Data.Blacks
            val params = JSONObject()
            params.put("user_id", item.id)
            viewModel.postDropBlackData(params, position)
            showLoadingDialog()
        }
        viewModel.dropBlackData.observe(this) {
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                // autoRefresh() triggers refresh(), which resets currentPage to 1 and replaces
                // blackList.
                black_list_srl.autoRefresh()
            } else {
                toastShort(this, it.message)
            }
            dismissLoadingDialog()
        }

    }

    private fun loadMore() {
        isRefresh = false
        // The page advances before the request is made; a failed load-more moves it back.
        currentPage += 1
        viewModel.getBlackListData(currentPage)
    }

    private fun refresh() {
        isRefresh = true
        currentPage = 1
        viewModel.getBlackListData(currentPage)
    }

    private fun doneRefresh(listBean: BlackListBean?) {
        if (listBean != null) {
            black_list_srl.finishRefresh()
            // An empty first page clears any old rows and shows the empty view, so no stale
            // entries remain.
            if (listBean.data.blacks.isEmpty()) {
                blackList.clear()
                adapter.notifyDataSetChanged()
                v_empty.visibility = View.VISIBLE
            } else {
                v_empty.visibility = View.GONE
                blackList.clear()
                blackList.addAll(listBean.data.blacks)
                adapter.notifyDataSetChanged()
            }
        } else {
            black_list_srl.finishRefresh(false)
        }
    }

    private fun doneLoadMore(listBean: BlackListBean?) {
        if (listBean != null) {
            // An empty page is taken as the end of the list: the footer switches to no-more-data
            // and currentPage stays advanced, e.g. after pages 1 and 2, an empty page 3 leaves
            // currentPage at 3.
            if (listBean.data.blacks.size > 0) {
                black_list_srl.finishLoadMore()
                blackList.addAll(listBean.data.blacks)
                adapter.notifyDataSetChanged()
            } else {
                black_list_srl.finishLoadMoreWithNoMoreData()
            }
        }else{
            black_list_srl.finishLoadMore(false)
        }
    }

}
