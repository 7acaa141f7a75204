/*
 * Bottom notice sheet with a gradient title and a button that closes it. The setOnListener
 * callback fires from onDismiss, so it runs however the sheet gets closed.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import com.elrevan.livestream.R
import com.elrevan.livestream.utils.TextFontUtils
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class LiveRoomNoticeDialog(context: Context) : AbstractBottomDialog(context) {

    fun setOnListener(block: (() -> Unit)) {
        listener = block
    }

    private var listener: (() -> Unit)? = null
    override fun onCreate() {
        super.onCreate()
        TextFontUtils.setGradientFont(
            findViewById<MenschSemiBoldTextView>(R.id.notice_title),
            context.resources.getColor(R.color.color_9771FF),
            context.resources.getColor(R.color.color_FA80FF)
        )
        findViewById<MenschSemiBoldTextView>(R.id.got_it_btn)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * super.onDismiss runs first, so a callback set through setOnDismissListener fires before this
     * one.
     */
    override fun onDismiss() {
        super.onDismiss()
        listener?.invoke()
    }

    override fun setContentLayout(): Int {
        return R.layout.dialog_live_room_notice
    }
}
