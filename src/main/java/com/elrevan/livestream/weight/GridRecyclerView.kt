/*
 * A RecyclerView that fills in grid parameters (row, column and their counts) for layout
 * animations when it has an adapter and a GridLayoutManager, so a grid layout animation controller
 * can stagger children by position. In any other case it falls back to the default index-only
 * parameters.
 */
package com.elrevan.livestream.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun attachLayoutAnimationParameters(
        child: View?, params: ViewGroup.LayoutParams, index: Int, count: Int
    ) {
        val layoutManager = layoutManager
        val adapter = adapter

        // spanCount is read from the GridLayoutManager, so the grid path needs that manager type.
        if (adapter != null && layoutManager is GridLayoutManager) {

            val animationParams: GridLayoutAnimationController.AnimationParameters?

            if (params.layoutAnimationParameters == null) {
                params.layoutAnimationParameters =
                    GridLayoutAnimationController.AnimationParameters()
                animationParams = params.layoutAnimationParameters as GridLayoutAnimationController.AnimationParameters?
            } else {
                // The existing parameters are reused. The cast assumes they are the grid kind;
                // plain AnimationParameters would make it throw ClassCastException.
                animationParams =
                    params.layoutAnimationParameters as GridLayoutAnimationController.AnimationParameters?
            }

            animationParams!!.count = count
            animationParams.index = index

            val columns = layoutManager.spanCount
            animationParams.columnsCount = columns
            // Rounded up, for example 9 items in 3 columns give 3 rows and 10 items give 4.
            animationParams.rowsCount = (count + columns - 1) / columns

            // Lay the grid out from the last item so the final row is always full
            val invertedIndex = count - 1 - index
            // With count 10 and 3 columns, rowsCount is 4. Index 0 gives invertedIndex 9, column 2
            // and row 0, while index 9 gives invertedIndex 0, column 2 and row 3, so the short row
            // is at the top.
            animationParams.column = columns - 1 - invertedIndex % columns
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }
}
