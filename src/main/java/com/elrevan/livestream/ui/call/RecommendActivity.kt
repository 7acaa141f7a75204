/*
 * Shows a two-column grid of recommended anchors on a full-screen page that can be closed with a
 * slide-back gesture. On open and on each press of the refresh button, the view model is asked for
 * the "recommend" list with the same arguments, and a loading dialog is shown. One observer
 * handles every reply: it hides the loader and refills the list shared with the adapter, or shows
 * the empty view or a toast.
 */
package com.elrevan.livestream.ui.call

import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorListBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.call.adapter.RecommendAdapter
import com.elrevan.livestream.ui.call.vm.RecommendViewModel
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.EmptyView
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.SlideBackLayout

class RecommendActivity: ArchActivity<RecommendViewModel>() {

    /**
     * Owned by this screen and handed to the adapter, so changing it here and then notifying the
     * adapter updates the grid.
     */
    private val anchors = mutableListOf<AnchorListBean.Data.Anchors>()
    private lateinit var recommendAdapter: RecommendAdapter
    private var slideBackLayout: SlideBackLayout? = null

    override fun setContentLayout(): Int = R.layout.activity_recommend

    override fun initActivity() {
        super.initActivity()
        // Android requires requestWindowFeature to be called before any content view is added to
        // the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun initView() {
        immersiveStyle()
        hideToolbar()

        // Wraps the recommend_view root so that a slide gesture can close the screen.
        slideBackLayout = SlideBackLayout(this, findViewById(R.id.recommend_view))
        slideBackLayout?.bind()

        viewModel.getListData("recommend", "", "", "",4, 1)
        showLoadingDialog()
        recommendAdapter = RecommendAdapter(anchors)
        findViewById<RecyclerView>(R.id.anchor_rc).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.anchor_rc).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.anchor_rc).adapter = recommendAdapter

        initData()

        findViewById<MenschSemiBoldTextView>(R.id.recommend_refresh_btn).setOnClickListener {
            // Repeats the exact first request; nothing here pages or changes the arguments.
            viewModel.getListData("recommend", "", "", "", 4, 1)
            showLoadingDialog()
        }
    }

    private fun initData() {
        viewModel.listData.observe(this){
            // The loader is hidden for every reply, whether it succeeds or fails.
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code){
                // A successful reply with null data leaves the current list and views unchanged.
                if (it.data != null) {
                    anchors.clear()
                    // A null or empty anchors list swaps the grid for the empty view; the list has
                    // already been cleared in that case.
                    if (it.data.anchors.isNullOrEmpty().not()) {
                        findViewById<EmptyView>(R.id.empty_tv).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.anchor_rc).visibility = View.VISIBLE
                        anchors.addAll(it.data.anchors!!)
                        recommendAdapter.notifyDataSetChanged()
                    }else{
                        findViewById<EmptyView>(R.id.empty_tv).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.anchor_rc).visibility = View.GONE
                    }
                }
            }else{
                toastShort(this, it.message)
            }
        }
    }

}
