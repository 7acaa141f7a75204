/*
 * Shows a bottom menu for a detail page with report, block, unlike and cancel entries. Each of the
 * first three calls the listener registered for it, if any, and then dismisses, while cancel only
 * logs an analytics event and dismisses. Each action has its own one-method interface, so a caller
 * sets only the ones it needs.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.elrevan.livestream.R
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class DetailReportAndBlackDialog(context: Context) : AbstractBottomDialog(context){
    private var reportListener: SetReport? = null
    private var blockListener: SetBlock? = null
    private var unlikeListener: SetUnlike? = null
    private var setShow = false

    fun setOnToReportListener(reportListener: SetReport) {
        this.reportListener = reportListener
    }

    fun setOnBlockListener(blockListener: SetBlock) {
        this.blockListener = blockListener
    }

    fun setOnUnlikeListener(unlikeListener: SetUnlike) {
        this.unlikeListener = unlikeListener
    }

    override fun setContentLayout(): Int {
        return R.layout.dialog_report_black
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<AppCompatTextView>(R.id.report_btn).setOnClickListener {
            // The listener runs before dismiss, so it is called while the dialog is still showing,
            // and a missing listener still closes the dialog.
            reportListener?.report()
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.block_btn).setOnClickListener {
            blockListener?.block()
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.dialog_cancel_btn).setOnClickListener {
            FirbaseAnaltyUtil.detailMoreCancelClick()
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.unlike_btn).setOnClickListener {
            unlikeListener?.unlike()
            dismiss()
        }
    }

    interface SetReport {
        fun report()

    }

    interface SetBlock{
        fun block()

    }

    interface SetUnlike{
        fun unlike()

    }
}
