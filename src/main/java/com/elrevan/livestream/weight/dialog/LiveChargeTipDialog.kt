/*
 * Shows a coin count followed by a recharge tip string. The recharge button logs an analytics
 * event, opens LiveChargeActivity and dismisses, while the close icon only dismisses.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.call.LiveChargeActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class LiveChargeTipDialog(context: Context) : AbstractBottomDialog(context) {
	override fun setContentLayout(): Int {
		return R.layout.dialog_live_charge
	}
	
	private var coins = 0

	override fun onCreate() {
		super.onCreate()
		findViewById<AppCompatImageView>(R.id.recharge_close)?.setOnClickListener {
			dismiss()
		}
		findViewById<AppCompatTextView>(R.id.recharge_msg)?.text = coins.toString() + " " + context.getString(R.string.live_recharge_tip)
		findViewById<AppCompatTextView>(R.id.recharge_btn).setOnClickListener {
			FirbaseAnaltyUtil.callVideoInsufficientTrigger()
			if (context != null) {
				context.startActivity(Intent(context, LiveChargeActivity::class.java))
			}
			dismiss()
		}
	}

	/**
	 * Writes the message text only if the view is found. Because onCreate builds the same text
	 * from coins, the count shows whether setData runs before or after creation.
	 */
	fun setData(coins: Int) {
		this.coins = coins
		findViewById<AppCompatTextView>(R.id.recharge_msg)?.text = coins.toString() + " " + context.getString(R.string.live_recharge_tip)
	}

}
