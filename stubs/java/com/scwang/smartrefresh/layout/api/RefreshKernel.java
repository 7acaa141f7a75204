// Stand-in for SmartRefreshLayout 1.x's RefreshKernel (library not served here): handed to a
// header/footer's onInitialized; the app only reads kernel.refreshLayout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
