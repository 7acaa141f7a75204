// Stand-in for EasySnackBar (library not served here): show() adds the content view at the top
// (or bottom) of the window's content FrameLayout (found by walking up from the parent to
// android.R.id.content) and removes it again after the duration, via Handler.postDelayed.
package com.sun.easysnackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class EasySnackBar {
    private final View parent;
    private final View content;
    private final int durationMs;
    private final boolean top;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private boolean shown;

    private EasySnackBar(View parent, View content, int durationMs, boolean top) {
        this.parent = parent;
        this.content = content;
        this.durationMs = durationMs;
        this.top = top;
    }

    /** Inflates layoutRes with the parent's context, not yet attached anywhere. */
    public static View convertToContentView(View parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, new FrameLayout(parent.getContext()), false);
    }

    public static EasySnackBar make(View parent, View content, int durationMs, boolean top) {
        return new EasySnackBar(parent, content, durationMs, top);
    }

    public boolean isShown() {
        return shown;
    }

    public void show() {
        if (shown || content == null) return;
        FrameLayout root = findRoot(parent);
        if (root == null) return;
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        root.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                top ? Gravity.TOP : Gravity.BOTTOM));
        shown = true;
        handler.postDelayed(hide, durationMs);
    }

    private void dismiss() {
        handler.removeCallbacks(hide);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        shown = false;
    }

    private static FrameLayout findRoot(View view) {
        FrameLayout lastFrame = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                lastFrame = (FrameLayout) current;
                if (current.getId() == android.R.id.content) return lastFrame;
            }
            ViewParent next = current.getParent();
            current = next instanceof View ? (View) next : null;
        }
        return lastFrame;
    }
}
