package com.elrevan.livestream.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports each scroll change to one listener, with the new and old scroll
 * positions as (l, t, oldl, oldt); t is the new scrollY.
 */
class VerticallScrollView : ScrollView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var onScrollChangedListener: ((Int, Int, Int, Int) -> Unit)? = null

    fun setOnSchollChangedListener(listener: (Int, Int, Int, Int) -> Unit) {
        onScrollChangedListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedListener?.invoke(l, t, oldl, oldt)
    }
}
