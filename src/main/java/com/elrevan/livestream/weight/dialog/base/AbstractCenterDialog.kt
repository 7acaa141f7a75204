/*
 * Base for centered popups: subclasses give their layout through setContentLayout, which
 * getImplLayoutId passes to XPopup's CenterPopupView, and showDialog builds and shows the popup.
 */
package com.elrevan.livestream.weight.dialog.base

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

abstract class AbstractCenterDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return setContentLayout()
    }

    abstract fun setContentLayout(): Int

    /**
     * The caller chooses only outside-tap dismissal. isMoveUpToKeyboard is assigned on the view
     * that show() returns, after show() has already run.
     */
    fun showDialog(dismissOnTouchOutside: Boolean) {
        XPopup.Builder(context).dismissOnTouchOutside(dismissOnTouchOutside).asCustom(this)
            .show().apply {
                popupInfo.isMoveUpToKeyboard = false
            }
    }

    @Deprecated(
        "This method will throws NullPointException,call showDialog() instead",
        replaceWith = ReplaceWith(
            "super.show()",
            "com.lxj.xpopup.core.CenterPopupView"
        )
    )
    override fun show(): BasePopupView {
        return super.show()
    }
}
