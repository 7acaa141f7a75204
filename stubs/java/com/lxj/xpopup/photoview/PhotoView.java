// Stand-in for XPopup's photoview.PhotoView (library not served here): a plain ImageView (no
// pinch-zoom); the app only loads images into it and sets click listeners.
package com.lxj.xpopup.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
