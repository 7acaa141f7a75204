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
class MenschSemiBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        typeface = Typeface.create("sans-serif", Typeface.BOLD)
    }
}
