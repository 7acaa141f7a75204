/*
 * Takes a written comment in a bottom sheet and passes the typed text to the listener when the
 * rate button is tapped; blank input shows a toast instead. The dialog does not dismiss itself
 * after sending, and the close listener runs on every dismissal.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import com.elrevan.livestream.R
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class LiveAppRateMsgDialog(context: Context): AbstractBottomDialog(context) {
	private var listener: ((msg:String)-> Unit)? = null
	fun setOnListener(listener: (msg:String)-> Unit) {
		this.listener = listener
	}
	private var closeListener: (()-> Unit)? = null
	fun setOnCloseListener(closeListener: ()-> Unit) {
		this.closeListener = closeListener
	}

	override fun setContentLayout(): Int {
		return R.layout.dialog_app_rate_msg
	}

	override fun onCreate() {
		super.onCreate()
		findViewById<MenschSemiBoldTextView>(R.id.rate_btn).setOnClickListener {
			val content = findViewById<AppCompatEditText>(R.id.app_comment_content_et).text.toString()
			if (content.isBlank()) {
				toastShort(context, context.getString(R.string.app_rate_msg_input))
			}else{
				// The field is read a second time here, and the text is passed untrimmed, with any
				// surrounding spaces.
				listener!!.invoke(findViewById<AppCompatEditText>(R.id.app_comment_content_et).text.toString())
			}
		}
	}
	override fun onDismiss() {
		super.onDismiss()
		closeListener?.invoke()
	}
}
