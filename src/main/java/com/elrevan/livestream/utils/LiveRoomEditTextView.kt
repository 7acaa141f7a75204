/*
 * Edit text that calls a listener when the back key is released, using the pre-IME key stage so
 * the callback runs before the input method handles the key.
 */
package com.elrevan.livestream.utils

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class LiveRoomEditTextView : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var onKeyBoardHideListener: ((keyCode: Int, event: KeyEvent) -> Unit)? = null

    fun setOnKeyBoardHideListener(onKeyBoardHideListener: (keyCode: Int, event: KeyEvent) -> Unit) {
        this.onKeyBoardHideListener = onKeyBoardHideListener
    }

    /**
     * Only the back key's ACTION_UP fires the listener, so one press gives one call; returning
     * false lets the key still reach the input method, which can then close the keyboard.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            super.onKeyPreIme(keyCode, event)
            onKeyBoardHideListener?.invoke(keyCode, event)
            false
        } else {
            super.onKeyPreIme(keyCode, event)
        }
    }
}
