// Stand-in for ClearScreenLayout (library not served here): a FrameLayout that keeps the views
// given to addClearViews; clearWithAnim() slides them out of sight (translationX by the layout's
// width towards the slide direction) and restoreWithAnim() slides them back. No swipe gesture.
package com.lmx.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClearScreenLayout extends FrameLayout {
    private static final long DURATION_MS = 300;

    private final List<View> clearViews = new ArrayList<>();
    private SlideDirection direction = SlideDirection.RIGHT;

    public ClearScreenLayout(Context context) {
        super(context);
    }

    public ClearScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addClearViews(View... views) {
        Collections.addAll(clearViews, views);
    }

    public void setSlideDirection(SlideDirection direction) {
        this.direction = direction;
    }

    public void clearWithAnim() {
        int distance = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float target = direction == SlideDirection.RIGHT ? distance : -distance;
        for (View view : clearViews) {
            view.animate().cancel();
            view.animate().translationX(target).setDuration(DURATION_MS).start();
        }
    }

    public void restoreWithAnim() {
        for (View view : clearViews) {
            view.animate().cancel();
            view.animate().translationX(0f).setDuration(DURATION_MS).start();
        }
    }
}
