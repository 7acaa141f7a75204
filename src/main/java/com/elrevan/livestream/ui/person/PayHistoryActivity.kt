/*
 * Shows the user's payment records as a paged list with pull-to-refresh and load-more. Both
 * gestures call getRecordData on PayHistoryViewModel with a page number, and a single observer of
 * recordData handles every reply. That observer uses the isRefresh flag set by the gesture to
 * decide whether to replace the rows or append to them. The rows live in expendsList, which the
 * adapter holds, so results appear by changing that list and notifying the adapter. The observer
 * is registered at the end of initView, after the adapter exists.
 */
package com.elrevan.livestream.ui.person

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.ExpeneseRecordBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.person.adapter.RecordAdapter
import com.elrevan.livestream.ui.person.vm.PayHistoryViewModel
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.EmptyView
import com.elrevan.livestream.weight.MRefreshFooter
import com.elrevan.livestream.weight.MRefreshHeader
import com.elrevan.livestream.weight.TitleToolbar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class PayHistoryActivity : ArchActivity<PayHistoryViewModel>() {
    /**
     * Backing list shared with RecordAdapter. It is cleared and refilled in place rather than
     * replaced, because the adapter keeps this same list object.
     */
    private val expendsList: MutableList<ExpeneseRecordBean.Data.Expends> = mutableListOf()
    /**
     * Last page requested; paging starts at 1.
     */
    private var currentPage = 1

    private lateinit var adapter: RecordAdapter
    /**
     * Set by refresh and loadMore just before each request. The observer reads it to pick the
     * refresh or the load-more completion path.
     */
    private var isRefresh = false

    override fun setContentLayout(): Int {
        return R.layout.activity_pay_history
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(getString(R.string.payment_history))
        adapter = RecordAdapter(expendsList)
        findViewById<RecyclerView>(R.id.history_rc).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.history_rc).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.history_rc).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.history_list_srl).setRefreshHeader(MRefreshHeader(this))
        findViewById<SmartRefreshLayout>(R.id.history_list_srl).setRefreshFooter(MRefreshFooter(this))
        findViewById<SmartRefreshLayout>(R.id.history_list_srl).setOnRefreshListener { refresh() }
        findViewById<SmartRefreshLayout>(R.id.history_list_srl).setOnLoadMoreListener { loadMore() }
        // autoRefresh triggers the refresh listener, so the first page is requested without a user
        // gesture.
        findViewById<SmartRefreshLayout>(R.id.history_list_srl).autoRefresh()
        initData()
    }

    private fun initData() {
        // Any non-success code ends the running gesture as failed and shows the response message
        // in a toast.
        viewModel.recordData.observe(this) {
            if (it.errorCode == HttpCode.SUCCESS.code) {
                if (isRefresh) {
                    doneRefresh(it)
                } else {
                    doneLoadMore(it)
                }
            } else if (it.errorCode != HttpCode.SUCCESS.code) {
                if (isRefresh) {
                    findViewById<SmartRefreshLayout>(R.id.history_list_srl).finishRefresh(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.history_list_srl).finishLoadMore(false)
                    // The failed page is asked for again by the next load-more.
                    currentPage--
                }
                findViewById<SmartRefreshLayout>(R.id.history_list_srl).finishRefresh(false)
                toastShort(this, it.message)
            }

        }
    }

    /**
     * Increments before requesting. From page 2 this asks for page 3; if that fails, the observer
     * steps back to 2, so the next call asks for 3 again.
     */
    private fun loadMore() {
        isRefresh = false
        currentPage++
        viewModel.getRecordData(currentPage)
    }

    /**
     * Resets paging to page 1, so a refresh after several load-mores starts over from the first
     * page, and doneRefresh replaces all rows.
     */
    private fun refresh() {
        isRefresh = true
        currentPage = 1
        viewModel.getRecordData(currentPage)
    }

    /**
     * An empty first page clears the old rows and shows the empty view. Otherwise the rows are
     * replaced with the new page and the empty view is hidden.
     */
    private fun doneRefresh(listBean: ExpeneseRecordBean?) {
        if (null != listBean) {
            findViewById<SmartRefreshLayout>(R.id.history_list_srl).finishRefresh()
            if (listBean.data.expends.isEmpty()) {
                expendsList.clear()
                adapter.notifyDataSetChanged()
                findViewById<EmptyView>(R.id.v_empty).show()
            } else {
                findViewById<EmptyView>(R.id.v_empty).hide()
                expendsList.clear()
                expendsList.addAll(listBean.data.expends)
                adapter.notifyDataSetChanged()
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.history_list_srl).finishRefresh(false)
        }
    }

    /**
     * A non-empty page is appended after the existing rows. An empty page ends loading in the
     * no-more-data state, which marks the end of the list in SmartRefreshLayout.
     */
    private fun doneLoadMore(listBean: ExpeneseRecordBean?) {
        if (null != listBean) {
            if (listBean.data.expends.size > 0) {
                findViewById<SmartRefreshLayout>(R.id.history_list_srl).finishLoadMore()
                expendsList.addAll(listBean.data.expends)
                adapter.notifyDataSetChanged()
            } else {
                findViewById<SmartRefreshLayout>(R.id.history_list_srl).finishLoadMoreWithNoMoreData()
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.history_list_srl).finishLoadMore(false)
        }
    }
}
