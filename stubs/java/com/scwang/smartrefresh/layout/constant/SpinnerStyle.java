// Stand-in for SmartRefreshLayout 1.x's SpinnerStyle (library not served here): the only style the
// app names, Translate. The stand-in layout does not act on it.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
