// Stand-in for RoundImageView (library not served here): an AppCompatImageView that clips its
// drawing to a rounded rectangle (type 1, the default; per-corner radii in dp) or a circle
// (type 0), and draws a border of the given width (dp) and colour when the width is above 0.
package org.raphets.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private static final int TYPE_CIRCLE = 0;

    private final float density;
    // left-top, right-top, right-bottom, left-bottom, in px
    private final float[] corners = new float[4];
    private int type = 1;
    private int borderColor;
    private float borderWidth;
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        // Only the superclass gets the attribute set, so no type, corner radius or border is read
        // from the layout. The library's view takes these from its XML attributes. Here a view
        // inflated from a layout stays a plain rectangle with no border until the setters run.
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(int radiusDp) {
        for (int i = 0; i < corners.length; i++) corners[i] = radiusDp * density;
        invalidate();
    }

    public void setLeftBottomCornerRadius(int radiusDp) {
        corners[3] = radiusDp * density;
        invalidate();
    }

    public void setRightBottomCornerRadius(int radiusDp) {
        corners[2] = radiusDp * density;
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setBorderWidth(int widthDp) {
        borderWidth = widthDp * density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (type == TYPE_CIRCLE) {
            float r = Math.min(getWidth(), getHeight()) / 2f;
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        } else {
            clip.addRoundRect(rect, new float[]{corners[0], corners[0], corners[1], corners[1],
                    corners[2], corners[2], corners[3], corners[3]}, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(clip, borderPaint);
        }
    }
}
