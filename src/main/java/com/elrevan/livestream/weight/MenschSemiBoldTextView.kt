package com.elrevan.livestream.weight

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text in the Mensch SemiBold weight (600). No Mensch font file ships with the app, so a system
 * sans-serif face stands in: "sans-serif" with Typeface.BOLD. It replaces any
 * android:textStyle from the layout.
 */
class MenschSemiBoldTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        initFont()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initFont()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initFont()
    }

    private fun initFont() {
        typeface = Typeface.create("sans-serif", Typeface.BOLD)
    }
}
