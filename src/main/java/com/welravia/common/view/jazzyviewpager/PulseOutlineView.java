/*
 * Draws a rectangular outline over the child views and fades it out. The outline is inset 5dp from
 * the edges and stroked 2dp wide. start() records a start time and posts a runnable. Every 16 ms
 * that runnable recomputes the alpha from the elapsed time through an ease-out curve and
 * invalidates, so dispatchDraw repaints the outline at the new opacity. After 500 ms the alpha is
 * set to 0 and stop() clears the running flag.
 */
package com.welravia.common.view.jazzyviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import app.main.R2;

/**
 *  聚焦动画
 */
public class PulseOutlineView extends FrameLayout implements Animatable {

    private boolean running = false;

    private float alpha = 1;

    private static final long ANIMATION_DURATION = 500;

    /**
     * Cubic ease-out f(x) = 1 + (x - 1)^3. For example, an input of 0.5 gives 1 - 0.125 = 0.875.
     */
    private final Interpolator interpolator = new Interpolator() {
        public float getInterpolation(float input) {
            return 1 + ((input -= 1) * input * input);
        }
    };

    private long startTime;

    private static final long FRAME_DELAY = 16;

    private final Runnable animationRunnable = new Runnable() {
        public void run() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            long duration = now - startTime;

            // Once 500 ms have passed, the outline is fully hidden and the runnable is not posted
            // again.
            if (duration >= ANIMATION_DURATION) {
                alpha = 0;
                invalidate();
                stop();
            } else {
                // The input falls from 1 to 0 as time passes. At 250 ms it is 0.5, so the alpha is
                // 0.875, and the outline fades slowly at first.
                alpha = interpolator.getInterpolation((1 - ((float) (duration) / (float) (ANIMATION_DURATION))));
                invalidate();
                postDelayed(animationRunnable, FRAME_DELAY);
            }
        }
    };
    private Paint paint;

    public PulseOutlineView(Context context) {
        super(context);
        initPaint();
    }

    public PulseOutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PulseOutlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Insets the rectangle so the 2dp stroke stays inside the view bounds.
        int pulseOffsetInPx = DimensionUtils.dpToPx(getResources(), 5);

        // The colour from JazzyViewPager.q1 replaces the paint colour whenever the two differ,
        // overriding the initial colour.
        if (paint.getColor() != JazzyViewPager.q1) {
            paint.setColor(JazzyViewPager.q1);
        }
        // Scales the alpha from 0..1 to 0..255. For example, 0.875 becomes 223.
        paint.setAlpha((int) (alpha * 255));
        canvas.drawRect(new Rect(pulseOffsetInPx, pulseOffsetInPx, getMeasuredWidth() -
                        pulseOffsetInPx,
                getMeasuredHeight() - pulseOffsetInPx), paint);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Does not invalidate, so the new value shows only on the next draw.
     */
    public void setOutlineAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void start() {
        // Calling start again while the animation runs does not restart the timer.
        if (running) {
            return;
        }
        running = true;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        post(animationRunnable);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DimensionUtils.dpToPx(getResources(), 2));
        paint.setColor(getResources().getColor(R2.color.holo_blue));
        paint.setStyle(Paint.Style.STROKE);

        // The 10dp padding keeps the children clear of the outline drawn at a 5dp inset.
        int paddingInPx = DimensionUtils.dpToPx(getResources(), 10);
        setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
    }
}
