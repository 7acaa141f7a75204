// Stand-in for SmartRefreshLayout 1.x's OnMultiPurposeListener (library not served here): the
// parameter type of setOnMultiPurposeListener; only the callback the app overrides (through
// SimpleMultiPurposeListener) is declared.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public interface OnMultiPurposeListener {
    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset,
                        int footerHeight, int maxDragHeight);
}
