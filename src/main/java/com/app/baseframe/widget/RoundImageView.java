/*
 * Clips the ImageView drawing to a rounded rectangle. Each onDraw resets the reused rect and path
 * to the current size, clips the canvas, draws and then restores it.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView whose content is clipped to a rectangle with 8dp rounded corners. */
public class RoundImageView extends AppCompatImageView {
    /**
     * Kept as fields and reset on each draw, so onDraw allocates no new path or rect.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius in pixels from 8dp: 24px at density 3.
        float radius = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        // Clipping before super.onDraw means the image itself is cut at the corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
