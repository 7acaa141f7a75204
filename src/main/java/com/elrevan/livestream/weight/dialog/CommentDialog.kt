/*
 * Shows a centered confirmation dialog with a message and two buttons whose texts come from
 * setData. setData must be called before the dialog is created, because onCreate reads the stored
 * fields only once, and blank values leave the layout's own text in place. The pos_tv button runs
 * the close callback and dismisses the dialog. The nav_tv button passes the stored type to the
 * listener and leaves the dialog open.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.elrevan.livestream.R
import com.elrevan.livestream.weight.dialog.base.AbstractCenterDialog

class CommentDialog(context: Context) : AbstractCenterDialog(context) {
    private var nav: String? = null
    private var pos: String? = null
    private var listener: ((Int?) -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var content: String? = null
    /**
     * Value handed back by the nav_tv click. It stays 0 unless setData changes it.
     */
    private var type: Int? = 0


    fun setOnListener(listener: ((Int?) -> Unit)) {
        this.listener = listener
    }

    fun setOnCloseListener(closeListener: ((() -> Unit))) {
        this.closeListener = closeListener
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<AppCompatTextView>(R.id.pos_tv).setOnClickListener {
            closeListener?.invoke()
            dismiss()
        }
        if (!nav.isNullOrBlank()) {
            findViewById<AppCompatTextView>(R.id.nav_tv).text = nav
        }
        if (!pos.isNullOrBlank()) {
            findViewById<AppCompatTextView>(R.id.pos_tv).text = pos
        }
        if (!content.isNullOrBlank()) {
            findViewById<AppCompatTextView>(R.id.content_tv).text = content
        }
        findViewById<AppCompatTextView>(R.id.nav_tv).setOnClickListener {
            listener!!.invoke(type!!)
        }
    }

    fun setData(nav: String, pos: String, content: String, type: Int) {
        this.nav = nav
        this.pos = pos
        this.content = content
        this.type = type
    }

    override fun setContentLayout() = R.layout.confir_dialog
}
