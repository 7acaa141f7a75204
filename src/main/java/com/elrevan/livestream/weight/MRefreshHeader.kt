/*
 * The refresh layout drives this header through its callbacks. onStateChanged shows the bar on
 * Refreshing and hides it on None, and onFinish hides it as well. The bar starts INVISIBLE rather
 * than GONE, so it keeps its space and the header's height stays the same while being pulled. The
 * colour, drag, move and release callbacks do nothing.
 */
package com.elrevan.livestream.weight

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.appcompat.widget.LinearLayoutCompat
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * SmartRefreshLayout header that shows a spinning ProgressBar while refreshing. The bar is
 * hidden while the header is only being pulled.
 */
class MRefreshHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), RefreshHeader {

    private val progressBar = ProgressBar(context)

    init {
        gravity = Gravity.CENTER
        // This is 12dp of padding above and below, converted to pixels; at density 3, for example,
        // it is 36px.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
        progressBar.visibility = View.INVISIBLE
        addView(progressBar)
    }

    /**
     * Returning this makes the layout use this view itself as the header.
     */
    override fun getView(): View = this

    /**
     * Translate moves the header along with the content as it is pulled.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    /**
     * Theme colours sent by the layout are ignored, and the bar keeps its default look.
     */
    override fun setPrimaryColors(@ColorInt vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The bar is hidden here as well as on None, so it is not visible while the header closes.
        progressBar.visibility = View.INVISIBLE
        // Zero means no delay before the header closes.
        return 0
    }

    /**
     * Only Refreshing and None change the bar; every other state leaves it as it is.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.Refreshing -> {
                progressBar.visibility = View.VISIBLE
            }
            RefreshState.None -> {
                progressBar.visibility = View.INVISIBLE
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
