// Stand-in for the hedgehog RatingBar (library not served here): a horizontal LinearLayout of 5
// star ImageViews (android.R.drawable.star_big_on / star_big_off). setStar(n) lights the first
// round(n) stars; clicking star i sets i+1 stars and reports it to the OnRatingChangeListener.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private OnRatingChangeListener listener;
    private float starCount;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        // This stub ignores attrs, unlike the library, whose XML attributes set the star count and
        // star images. Here it is always five stars drawn with the platform star drawables.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int rating = i + 1;
            ImageView star = new ImageView(context);
            star.setClickable(true);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(rating);
                    if (listener != null) listener.onRatingChange(rating);
                }
            });
            stars[i] = star;
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setStar(0f);
    }

    public void setStar(float count) {
        starCount = Math.max(0f, Math.min(STAR_COUNT, count));
        int lit = Math.round(starCount);
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i].setImageResource(i < lit
                    ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
