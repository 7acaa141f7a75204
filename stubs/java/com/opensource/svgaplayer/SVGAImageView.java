// Stand-in for SVGAPlayer's SVGAImageView (library not served here): an ImageView with an
// "animating" flag. startAnimation() sets it, stopAnimation(clear) resets it and, when clear is
// true, removes the drawable. Nothing is animated.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        animating = true;
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) setImageDrawable(null);
    }

    public boolean isAnimating() {
        return animating;
    }
}
