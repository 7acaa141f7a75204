/*
 * Shows a closing bottom sheet whose done button calls the listener without dismissing the dialog;
 * any dismissal calls the close listener. The listener must be set before the button is tapped,
 * because the click asserts it is non-null.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import com.elrevan.livestream.R
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class LiveAppRateOverDialog(context: Context): AbstractBottomDialog(context) {
	private var listener: (()-> Unit)? = null
	fun setOnListener(listener: ()-> Unit) {
		this.listener = listener
	}

	private var closeListener: (()-> Unit)? = null
	fun setOnCloseListener(closeListener: ()-> Unit) {
		this.closeListener = closeListener
	}

	override fun setContentLayout(): Int {
		return R.layout.dialog_app_rate_over
	}
	
	override fun onCreate() {
		super.onCreate()
		findViewById<MenschSemiBoldTextView>(R.id.done_btn).setOnClickListener {
			listener!!.invoke()
		}
	}
	override fun onDismiss() {
		super.onDismiss()
		closeListener?.invoke()
	}
}
