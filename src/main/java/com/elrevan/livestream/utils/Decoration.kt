package com.elrevan.livestream.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider of the given colour and thickness between the items of a linear list. It runs across
 * the list: a horizontal line under each row in a vertical list, a vertical bar after each item
 * in a horizontal one. The orientation is read from the LinearLayoutManager; any other manager
 * counts as vertical.
 *
 * includeStart adds one divider before the first item and includeEnd one after the last. With
 * both false the dividers sit only between items. For example, a transparent colour with both
 * true gives even spacing around every item of a horizontal row.
 */
class Decoration(
    color: Int,
    private val size: Int,
    private val includeStart: Boolean,
    private val includeEnd: Boolean
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val start = if (position == 0 && includeStart) size else 0
        val end = if (position < state.itemCount - 1 || includeEnd) size else 0
        if (isHorizontal(parent)) {
            outRect.set(start, 0, end, 0)
        } else {
            outRect.set(0, start, 0, end)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val horizontal = isHorizontal(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            val drawStart = position == 0 && includeStart
            val drawEnd = position < state.itemCount - 1 || includeEnd
            if (horizontal) {
                val top = child.top.toFloat()
                val bottom = child.bottom.toFloat()
                if (drawStart) {
                    val right = (child.left - params.leftMargin).toFloat()
                    c.drawRect(right - size, top, right, bottom, paint)
                }
                if (drawEnd) {
                    val left = (child.right + params.rightMargin).toFloat()
                    c.drawRect(left, top, left + size, bottom, paint)
                }
            } else {
                val left = parent.paddingLeft.toFloat()
                val right = (parent.width - parent.paddingRight).toFloat()
                if (drawStart) {
                    val bottom = (child.top - params.topMargin).toFloat()
                    c.drawRect(left, bottom - size, right, bottom, paint)
                }
                if (drawEnd) {
                    val top = (child.bottom + params.bottomMargin).toFloat()
                    c.drawRect(left, top, right, top + size, paint)
                }
            }
        }
    }

    private fun isHorizontal(parent: RecyclerView): Boolean {
        val layoutManager = parent.layoutManager
        return layoutManager is LinearLayoutManager &&
            layoutManager.orientation == RecyclerView.HORIZONTAL
    }
}
