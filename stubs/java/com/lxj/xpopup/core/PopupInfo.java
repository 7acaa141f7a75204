// Stand-in for XPopup's PopupInfo (library not served here): the options the app assigns. The
// stand-in BasePopupView acts on hasShadowBg and isDismissOnTouchOutside; the drag and keyboard
// options are only stored.
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    public Boolean enableDrag = true;
    public Boolean autoOpenSoftInput = false;
    public Boolean isMoveUpToKeyboard = true;
}
