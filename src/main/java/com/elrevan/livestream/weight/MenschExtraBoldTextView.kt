package com.elrevan.livestream.weight

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text in the Mensch ExtraBold weight (800). No Mensch font file ships with the app, so a system
 * sans-serif face stands in: "sans-serif-black" with Typeface.NORMAL. It replaces any
 * android:textStyle from the layout.
 */
class MenschExtraBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        typeface = Typeface.create("sans-serif-black", Typeface.NORMAL)
    }
}
