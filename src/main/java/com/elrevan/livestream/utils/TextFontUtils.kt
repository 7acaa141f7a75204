package com.elrevan.livestream.utils

import android.graphics.LinearGradient
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatTextView

object TextFontUtils {
    /**
     * Paints the text with a left-to-right gradient from startColor to endColor. The gradient
     * spans the width of the current text, so it is measured from the text and works before
     * layout; set the text first.
     */
    fun setGradientFont(tv: AppCompatTextView, startColor: Int, endColor: Int) {
        val textWidth = tv.paint.measureText(tv.text.toString())
        tv.paint.shader = LinearGradient(
            0f, 0f, textWidth, 0f,
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
        tv.invalidate()
    }
}
