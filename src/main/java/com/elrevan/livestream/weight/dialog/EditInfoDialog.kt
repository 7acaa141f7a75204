/*
 * Shows a bottom menu of photo actions (set as avatar, replace photo, delete) plus cancel. Each
 * action calls its caller-supplied lambda, if set, and then dismisses. Whether the avatar entry
 * and the one_deliver view appear is held in isShowOn, which is applied in setShowView and again
 * in onCreate, so it can be set before or after the dialog is shown.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elrevan.livestream.R
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class EditInfoDialog(context: Context) : AbstractBottomDialog(context){
    private var avatarListener: (() -> Unit)? = null

    fun setOnAvatarListener(avatarListener: () -> Unit) {
        this.avatarListener = avatarListener
    }
    
    private var replaceListener: (() -> Unit)? = null

    fun setOnReplaceListener(replaceListener: () -> Unit) {
        this.replaceListener = replaceListener
    }
    private var deleteListener: (() -> Unit)? = null

    fun setOnDeleteListener(deleteListener: () -> Unit) {
        this.deleteListener = deleteListener
    }

    override fun setContentLayout(): Int {
        return R.layout.dialog_edit_info
    }

    override fun onCreate() {
        super.onCreate()
        // one_deliver is shown and hidden together with the avatar button, so the two never appear
        // apart.
        if (isShowOn) {
            findViewById<AppCompatTextView>(R.id.set_avatar_btn)?.visibility = View.VISIBLE
            findViewById<View>(R.id.one_deliver)?.visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.set_avatar_btn)?.visibility = View.GONE
            findViewById<View>(R.id.one_deliver)?.visibility = View.GONE
        }

        findViewById<AppCompatTextView>(R.id.dialog_cancel_btn).setOnClickListener {
            dismiss()
        }

        findViewById<AppCompatTextView>(R.id.set_avatar_btn).setOnClickListener {
            // A missing lambda is skipped, and the dialog still closes.
            avatarListener?.invoke()
            dismiss()
        }

        findViewById<AppCompatTextView>(R.id.replace_photo_btn).setOnClickListener {
            replaceListener?.invoke()
            dismiss()
        }

        findViewById<AppCompatTextView>(R.id.delete_btn).setOnClickListener {
            deleteListener?.invoke()
            dismiss()
        }

    }
    /**
     * Defaults to false, so the avatar entry stays hidden unless setShowView(true) is called.
     */
    private var isShowOn = false
    fun setShowView(isShow: Boolean) {
        isShowOn = isShow
        if (isShowOn) {
            findViewById<AppCompatTextView>(R.id.set_avatar_btn)?.visibility = View.VISIBLE
            findViewById<View>(R.id.one_deliver)?.visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.set_avatar_btn)?.visibility = View.GONE
            findViewById<View>(R.id.one_deliver)?.visibility = View.GONE
        }
    }

}
