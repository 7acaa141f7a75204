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
class MenschMediumTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }
}
