/*
 * A SeekBar whose touch handling can be switched off at runtime: while touch is false, every touch
 * event is reported as unhandled, so the user cannot drag the thumb, although code can still set
 * the progress.
 */
package com.elrevan.livestream.weight

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

class CommentSeekBar : SeekBar {


    private var touch: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    @SuppressLint("CanvasSize")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    fun setTouch(touch: Boolean) {
        this.touch = touch
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (touch)
            super.onTouchEvent(event)
        else
            false
    }

}
