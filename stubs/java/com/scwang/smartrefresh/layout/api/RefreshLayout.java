// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (library not served here): the one
// member the app calls through it (from MRefreshFooter.onInitialized).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableAutoLoadMore(boolean enabled);
}
