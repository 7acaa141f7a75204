/*
 * Bottom sheet offering a first-charge package: setData supplies rights whose desc fills the coin
 * and price labels and the token code, a raw-resource video plays, and the continue button closes
 * the sheet and hands that code to the setOnListener callback.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.VideoView
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.SecondRechargeBean
import com.elrevan.livestream.weight.MenschBoldTextView
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class LiveFirstChargeDialog(context: Context) : AbstractBottomDialog(context) {

    fun setOnListener(block: ((String) -> Unit)) {
        listener = block
    }

    private var listener: ((String) -> Unit)? = null
    override fun onCreate() {
        super.onCreate()
        tokens?.right?.desc?.let {
            code = it.token_code
            // With token_amount 100 and price 4.99, the labels read "+100 " plus the coins string,
            // and "$4.99". setData must run before onCreate, or the labels keep their layout text
            // and code stays null.
            findViewById<MenschSemiBoldTextView>(R.id.first_charge_token)?.text = "+" + it.token_amount + " " + context.getString(R.string.coins)
            findViewById<MenschBoldTextView>(R.id.first_charge_price)?.text = "$" + it.price
        }


        val firstChargeVideo = findViewById<VideoView>(R.id.first_charge_video)
        // Looping and the start on prepare are wired only if the video view is visible at this
        // point.
        if (firstChargeVideo?.visibility == View.VISIBLE) {
            firstChargeVideo.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = true
                mediaPlayer.start()
            }
        }
        firstChargeVideo?.setVideoURI(Uri.parse("android.resource://${context.packageName}/${R.raw.first_charge_video}"))
        firstChargeVideo?.start()

        findViewById<MenschSemiBoldTextView>(R.id.continue_btn).setOnClickListener {
            dismiss()
            // code is set only in the block above, so without setData the sheet just closes and
            // nothing is invoked.
            if (!code.isNullOrBlank()) {
                listener?.invoke(code!!)
            }

        }
    }

    override fun setContentLayout(): Int {
        return R.layout.dialog_live_first_charge
    }

    private var tokens: SecondRechargeBean.Data.Rights? = null
    fun setData(tokens: SecondRechargeBean.Data.Rights) {
        this.tokens = tokens
    }

    private var code: String? = null
}
