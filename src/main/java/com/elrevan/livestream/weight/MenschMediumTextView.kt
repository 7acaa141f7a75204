package com.elrevan.livestream.weight

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text in the Mensch Medium weight (500). No Mensch font file ships with the app, so a system
 * sans-serif face stands in: "sans-serif-medium" with Typeface.NORMAL. It replaces any
 * android:textStyle from the layout.
 */
class MenschMediumTextView : AppCompatTextView {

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
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
}
