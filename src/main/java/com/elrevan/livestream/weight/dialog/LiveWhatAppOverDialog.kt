/*
 * Bottom sheet whose only wired control, the ok button, closes it. It takes no data and reports
 * back only through the base class's dismiss callback.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.elrevan.livestream.R
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class LiveWhatAppOverDialog(context: Context) : AbstractBottomDialog(context) {
    override fun onCreate() {
        super.onCreate()

        findViewById<AppCompatTextView>(R.id.ok_btn).setOnClickListener {
            dismiss()
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.dialog_what_app_over
    }
}
