// Stand-in for SmartRefreshLayout 1.x's SimpleMultiPurposeListener (library not served here): an
// open no-op implementation the app subclasses to override onFooterMoving.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class SimpleMultiPurposeListener implements OnMultiPurposeListener {
    public SimpleMultiPurposeListener() {
    }

    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset,
                               int footerHeight, int maxDragHeight) {
    }
}
