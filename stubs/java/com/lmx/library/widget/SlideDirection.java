// Stand-in for ClearScreenLayout's SlideDirection (library not served here): the one direction the
// app uses.
package com.lmx.library.widget;

public enum SlideDirection {
    RIGHT
}
