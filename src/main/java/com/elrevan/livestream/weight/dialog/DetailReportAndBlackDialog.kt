package com.elrevan.livestream.weight.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.elrevan.livestream.R
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

/**
 * Bottom sheet with report, block, unlike and cancel actions; every button closes the dialog.
 */
class DetailReportAndBlackDialog(context: Context) : AbstractBottomDialog(context){
    private var setReport: SetReport? = null
    private var setBlock: SetBlock? = null
    private var setUnlike: SetUnlike? = null
    private var setShow = false

    fun setOnToReportListener(setReport: SetReport) {
        this.setReport = setReport
    }

    fun setOnBlockListener(setBlock: SetBlock) {
        this.setBlock = setBlock
    }

    fun setOnUnlikeListener(setUnlike: SetUnlike) {
        this.setUnlike = setUnlike
    }

    override fun setContentLayout(): Int {
        return R.layout.dialog_report_black
    }

    override fun onCreate() {
        super.onCreate()
        // The listener runs before dismiss; if none is set, the tap only dismisses.
        findViewById<AppCompatTextView>(R.id.report_btn).setOnClickListener {
            setReport?.report()
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.block_btn).setOnClickListener {
            setBlock?.block()
            dismiss()
        }
        // Only cancel logs an analytics event here.
        findViewById<AppCompatTextView>(R.id.dialog_cancel_btn).setOnClickListener {
            FirbaseAnaltyUtil.detailMoreCancelClick()
            dismiss()
        }
        findViewById<AppCompatTextView>(R.id.unlike_btn).setOnClickListener {
            setUnlike?.unlike()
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
