// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout (library not served here): a plain
// FrameLayout around its content child. A header/footer view is shown at the top/bottom while a
// refresh/load-more runs. Refresh starts from autoRefresh() or a pull-down at the top of the
// content; load-more from autoLoadMore(), a pull-up at the bottom, or (when auto load-more is on)
// scrolling the content to its end. The finish* methods end the state. No spinner animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiListener;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    private boolean finishing;
    private RefreshState state = RefreshState.None;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private int dragDirection; // +1 pulling down (refresh), -1 pulling up (load more), 0 none
    private float dragPercent;

    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View content = findContent();
                    if (enableAutoLoadMore && content != null && content.canScrollVertically(-1)
                            && !content.canScrollVertically(1)) {
                        autoLoadMore();
                    }
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    // ---- configuration ----

    public RefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) removeView(header.getView());
        header = newHeader;
        if (newHeader != null) {
            addComponentView(newHeader.getView(), Gravity.TOP);
            newHeader.onInitialized(kernel, triggerDistance, triggerDistance * 2);
        }
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) removeView(footer.getView());
        footer = newFooter;
        if (newFooter != null) {
            addComponentView(newFooter.getView(), Gravity.BOTTOM);
            newFooter.onInitialized(kernel, triggerDistance, triggerDistance * 2);
            newFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiListener = listener;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    // ---- starting ----

    /** Starts a refresh at once: shows the header and calls the refresh listener. */
    public boolean autoRefresh() {
        if (state == RefreshState.Refreshing || state == RefreshState.Loading) return false;
        noMoreData = false;
        if (footer != null) footer.setNoMoreData(false);
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
            header.onStartAnimator(this, triggerDistance, triggerDistance * 2);
        }
        // Here the listener runs before autoRefresh() or autoLoadMore() returns.
        // SmartRefreshLayout first animates the header or footer open and calls the listener
        // afterwards, so code that relies on this order may behave differently with the library.
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    /** The load-more trigger: shows the footer and calls the load-more listener. */
    public boolean autoLoadMore() {
        if (state != RefreshState.None || !enableLoadMore || noMoreData || loadMoreListener == null) {
            return false;
        }
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.getView().setVisibility(VISIBLE);
            footer.onStartAnimator(this, triggerDistance, triggerDistance * 2);
        }
        loadMoreListener.onLoadMore(this);
        return true;
    }

    // ---- finishing ----

    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    public RefreshLayout finishRefresh(boolean success) {
        if (state != RefreshState.Refreshing || finishing) return this;
        int delay = header != null ? header.onFinish(this, success) : 0;
        endAfter(delay, header != null ? header.getView() : null);
        return this;
    }

    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    public RefreshLayout finishLoadMore(boolean success) {
        if (state != RefreshState.Loading || finishing) return this;
        int delay = footer != null ? footer.onFinish(this, success) : 0;
        endAfter(delay, footer != null ? footer.getView() : null);
        return this;
    }

    /** Ends the load and stops further load-more until the next refresh. */
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        noMoreData = true;
        if (footer != null) footer.setNoMoreData(true);
        return this;
    }

    private void endAfter(int delayMs, final View componentView) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                finishing = false;
                if (componentView != null) componentView.setVisibility(GONE);
                setState(RefreshState.None);
            }
        };
        if (delayMs > 0) {
            finishing = true;
            postDelayed(end, delayMs);
        } else {
            end.run();
        }
    }

    // ---- pull gestures ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev.getY() - downY);
            default:
                return dragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dragDirection == 0 && !startDragIfPulled(dy)) return true;
                reportMoving(true, Math.abs(dy));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int direction = dragDirection;
                boolean reached = dragPercent >= 1f && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (direction != 0) {
                    reportMoving(false, 0);
                    dragDirection = 0;
                    setState(RefreshState.None);
                    if (reached && direction > 0) {
                        autoRefresh();
                    } else if (reached) {
                        autoLoadMore();
                    }
                }
                return direction != 0;
            }
            default:
                return dragDirection != 0;
        }
    }

    private boolean startDragIfPulled(float dy) {
        if (dragDirection != 0) return true;
        if (state != RefreshState.None) return false;
        View content = findContent();
        if (dy > touchSlop && refreshListener != null
                && (content == null || !content.canScrollVertically(-1))) {
            dragDirection = 1;
            setState(RefreshState.PullDownToRefresh);
        } else if (dy < -touchSlop && enableLoadMore && !noMoreData
                && (content == null || !content.canScrollVertically(1))) {
            dragDirection = -1;
            setState(RefreshState.PullUpToLoad);
        }
        if (dragDirection != 0) {
            downY += dragDirection * touchSlop;
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragDirection != 0;
    }

    /**
     * The drag is only reported to the header, the footer and the multi-purpose listener; the
     * content child never moves. SmartRefreshLayout translates the content along with the finger
     * while pulling.
     */
    private void reportMoving(boolean dragging, float offset) {
        dragPercent = offset / triggerDistance;
        int max = triggerDistance * 2;
        if (dragDirection > 0 && header != null) {
            header.onMoving(dragging, dragPercent, (int) offset, triggerDistance, max);
        } else if (dragDirection < 0) {
            if (footer != null) {
                footer.onMoving(dragging, dragPercent, (int) offset, triggerDistance, max);
            }
            // Only footer drags reach the multi-purpose listener in this stub. SmartRefreshLayout
            // also reports header moves and state changes to it.
            if (multiListener != null) {
                multiListener.onFooterMoving(footer, dragging, dragPercent, (int) offset,
                        triggerDistance, max);
            }
        }
    }

    // ---- helpers ----

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) return;
        state = newState;
        if (header != null) header.onStateChanged(this, old, newState);
        if (footer != null) footer.onStateChanged(this, old, newState);
    }

    private void addComponentView(View view, int gravity) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                gravity);
        view.setVisibility(GONE);
        addView(view, lp);
    }

    private View findContent() {
        View headerView = header != null ? header.getView() : null;
        View footerView = footer != null ? footer.getView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) return child;
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }
}
