// Stand-in for SmartRefreshLayout 1.x's RefreshState (library not served here): the states the
// stand-in SmartRefreshLayout reports to its header and footer. The app reads None and
// PullUpToLoad; PullDownToRefresh, Refreshing and Loading are what the stand-in layout itself
// reports while a refresh or load-more runs.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    Refreshing,
    Loading
}
