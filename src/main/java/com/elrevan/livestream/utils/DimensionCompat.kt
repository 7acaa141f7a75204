package com.elrevan.livestream.utils

import android.content.Context
import android.util.TypedValue
import kotlin.math.roundToInt

object DimensionCompat {
    /**
     * Rounds to the nearest pixel, also for negative values: -7dp at density 3 gives -21.
     */
    fun dp2px(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        ).roundToInt()
    }
}
