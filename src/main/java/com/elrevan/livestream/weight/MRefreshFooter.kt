/*
 * A SmartRefreshLayout load-more footer that shows a Lottie animation. On initialization it turns
 * off auto load-more on the owning layout. It plays the animation when the state becomes
 * PullUpToLoad or None and clears it when loading finishes. It moves with the content, ignores
 * primary colors and horizontal drag, and leaves the drag, release and start callbacks empty.
 */
package com.elrevan.livestream.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.LinearLayoutCompat
import com.airbnb.lottie.LottieAnimationView
import com.elrevan.livestream.R
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class MRefreshFooter @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), RefreshFooter {

    private val footerView: LottieAnimationView

    init {
        // The inflated root is this footer, so findViewById searches the footer's own children.
        // footerView must be assigned here because it is a non-null val.
        LayoutInflater.from(context).inflate(R.layout.refresh_footer_layout, this, true).apply {
            footerView = findViewById(R.id.animation_footer_view)
        }
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(@ColorInt vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
        kernel.refreshLayout.setEnableAutoLoadMore(false)
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    /**
     * Returning false tells the layout that this footer does not handle the no-more-data state.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean = false

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        footerView.clearAnimation()
        // The returned value is the delay in milliseconds before the footer closes, so 0 closes it
        // immediately.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when(newState) {
            // None also matches, so the animation is started again when the layout returns to
            // idle.
            RefreshState.PullUpToLoad, RefreshState.None -> {
                footerView.playAnimation()
            }
            else -> {
            }
        }
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {

    }
}
