/*
 * Draws an arc inside the drawable's bounds. While started, it advances the arc's rotation by
 * posting itself to the parent view every 16 ms and invalidating that view. The parent must be the
 * view that draws this drawable, since run redraws the parent instead of calling invalidateSelf.
 * Sizes come from setSizeParameters, and until it is called the intrinsic size is zero.
 */
package com.welravia.common.view.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 加载动画: an arc that turns while running, drawn between the start and end trim, in the first
 * colour of the scheme. The parent view is redrawn on each step.
 */
public class LoadingView extends Drawable implements Animatable, Runnable {
    /**
     * At 6 degrees per step, one full turn takes 60 steps, about 960 ms.
     */
    private static final long FRAME_MILLIS = 16;
    private final View parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int height;
    private float startTrim;
    /**
     * The default trim of 0 to 0.75 draws a 270-degree arc.
     */
    private float endTrim = 0.75f;
    private float rotation;
    private boolean running;

    public LoadingView(Context context, View parent) {
        this.parent = parent;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 3 dp converted to pixels; setSizeParameters replaces this with a raw pixel width.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setColorSchemeColors(int[] colors) {
        // Only the first colour is used, and an empty array throws.
        paint.setColor(colors[0]);
    }

    public void setColors(int[] colors) {
        setColorSchemeColors(colors);
    }

    public void setSizeParameters(int width, int height, int strokeWidth) {
        this.width = width;
        this.height = height;
        paint.setStrokeWidth(strokeWidth);
        setBounds(0, 0, width, height);
    }

    public void setSizes(int width, int height, int strokeWidth) {
        setSizeParameters(width, height, strokeWidth);
    }

    public void setStartEndTrim(float start, float end) {
        startTrim = start;
        endTrim = end;
        invalidateSelf();
    }

    public void setTrim(float start, float end) {
        setStartEndTrim(start, end);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is centred on the path, so insetting by half its width keeps it from being
        // clipped at the bounds.
        float inset = paint.getStrokeWidth() / 2;
        RectF oval = new RectF(getBounds());
        oval.inset(inset, inset);
        // The start angle is the rotation plus the start trim in degrees, and the sweep is the
        // trim span. With rotation 90, start 0.1 and end 0.6, the arc starts at 126 degrees and
        // sweeps 180.
        canvas.drawArc(oval, rotation + startTrim * 360, (endTrim - startTrim) * 360, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The guard keeps a second start from posting a second chain of callbacks, which would
        // double the speed.
        if (!running) {
            running = true;
            parent.postDelayed(this, FRAME_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        // Removes the pending step; run also checks running, so a step already taken off the queue
        // does nothing.
        parent.removeCallbacks(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (running) {
            // The modulo keeps rotation from growing without bound.
            rotation = (rotation + 6) % 360;
            parent.invalidate();
            parent.postDelayed(this, FRAME_MILLIS);
        }
    }
}
