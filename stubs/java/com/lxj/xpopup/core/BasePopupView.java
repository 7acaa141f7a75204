// Stand-in for XPopup's BasePopupView (library not served here): a FrameLayout that show() lays
// over the Activity's content (android.R.id.content). On the first show it inflates
// getImplLayoutId() into itself and calls onCreate() once, and onShow() on every show; dismiss()
// removes it and calls onDismiss(). A touch outside the popup content dismisses it when the option says so.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;

    private boolean created;
    private boolean showing;
    private View implView;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout shown inside the popup; 0 shows nothing. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after getImplLayoutId() has been inflated into this view. */
    protected void onCreate() {
    }

    /** Called each time the popup has come on screen (after onCreate() on the first show). */
    protected void onShow() {
    }

    /** Called after the popup has been removed from the screen. */
    protected void onDismiss() {
    }

    /** Where the popup content sits inside the full-screen overlay. */
    int contentGravity() {
        return Gravity.CENTER;
    }

    public BasePopupView show() {
        if (showing) return this;
        if (popupInfo == null) popupInfo = new PopupInfo();
        Activity activity = findActivity(getContext());
        if (activity == null) {
            throw new IllegalStateException("A popup needs an Activity context to show in");
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            throw new IllegalStateException("The Activity has no content view to show the popup in");
        }
        if (!created) {
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                implView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
                LayoutParams source = (LayoutParams) implView.getLayoutParams();
                LayoutParams lp = new LayoutParams(
                        source != null ? source.width : LayoutParams.WRAP_CONTENT,
                        source != null ? source.height : LayoutParams.WRAP_CONTENT,
                        contentGravity());
                addView(implView, lp);
            }
        }
        setBackgroundColor(Boolean.TRUE.equals(popupInfo.hasShadowBg)
                ? Color.argb(0x7f, 0, 0, 0) : Color.TRANSPARENT);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        if (!created) {
            created = true;
            onCreate();
        }
        onShow();
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    public boolean isShow() {
        return showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && showing
                && popupInfo != null && Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
            Rect rect = new Rect();
            if (implView != null) implView.getHitRect(rect);
            if (implView == null || !rect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        // The popup is modal: touches never reach the views underneath.
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
