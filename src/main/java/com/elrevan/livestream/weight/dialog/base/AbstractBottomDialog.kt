/*
 * Base for the bottom sheets: each subclass names its layout through setContentLayout, which
 * getImplLayoutId passes on to XPopup's BottomPopupView. The sheets are shown through showDialog
 * overloads that wrap them in an XPopup builder and set popupInfo flags. One optional dismiss
 * callback is kept here and runs after the library's own onDismiss.
 */
package com.elrevan.livestream.weight.dialog.base

import android.content.Context
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView

abstract class AbstractBottomDialog(context: Context) : BottomPopupView(context) {
    /**
     * XPopup inflates this id as the sheet's content, so each subclass returns exactly one layout
     * resource from setContentLayout.
     */
    override fun getImplLayoutId(): Int {
        return setContentLayout()
    }

    abstract fun setContentLayout(): Int

    /**
     * Each overload wraps this view in a new XPopup builder before showing. Soft input never opens
     * automatically, and moveUpToKeyboard decides whether the sheet moves up above the keyboard.
     * Drag is always on here.
     */
    fun showDialog(dismissOnTouchOutside: Boolean, moveUpToKeyboard: Boolean) {
        XPopup.Builder(context).dismissOnTouchOutside(dismissOnTouchOutside).asCustom(this).apply {
            popupInfo.enableDrag = true
            popupInfo.autoOpenSoftInput = false
            popupInfo.isMoveUpToKeyboard = moveUpToKeyboard
        }.show()
    }

    /**
     * Same as above, plus hasShadowBg turns the shadow backdrop on or off.
     */
    fun showDialog(dismissOnTouchOutside: Boolean, moveUpToKeyboard: Boolean, hasShadowBg: Boolean) {
        XPopup.Builder(context).dismissOnTouchOutside(dismissOnTouchOutside).asCustom(this).apply {
            popupInfo.enableDrag = true
            popupInfo.hasShadowBg = hasShadowBg
            popupInfo.autoOpenSoftInput = false
            popupInfo.isMoveUpToKeyboard = moveUpToKeyboard
        }.show()
    }

    /**
     * Unlike the shorter overloads, this one lets the caller set drag, so passing false here is
     * the only way these methods leave drag off.
     */
    fun showDialog(
        dismissOnTouchOutside: Boolean,
        moveUpToKeyboard: Boolean,
        hasShadowBg: Boolean,
        enableDrag: Boolean
    ) {
        XPopup.Builder(context).dismissOnTouchOutside(dismissOnTouchOutside).asCustom(this).apply {
            popupInfo.enableDrag = enableDrag
            popupInfo.hasShadowBg = hasShadowBg
            popupInfo.autoOpenSoftInput = false
            popupInfo.isMoveUpToKeyboard = moveUpToKeyboard
        }.show()
    }

    @Deprecated(
        "This method will throws NullPointException,call showDialog() instead",
        replaceWith = ReplaceWith(
            "super.show()",
            "com.lxj.xpopup.core.BottomPopupView"
        )
    )
    override fun show(): BasePopupView {
        return super.show()
    }

    /**
     * Holds a single callback; calling setOnDismissListener again replaces the earlier one.
     */
    private var onDismissListener: (() -> Unit)? = null

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    /**
     * Subclasses that override onDismiss and call super, as the notice sheet does, still run this
     * callback.
     */
    override fun onDismiss() {
        super.onDismiss()
        onDismissListener?.invoke()
    }
}
