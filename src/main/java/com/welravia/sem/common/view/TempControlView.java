/*
 * Draws a 270° arc gauge for a 17–32 °C value and lets the user drag around it to pick one.
 * angleOf maps a temperature onto the arc and is shared by the filled segment, the ticks and the
 * knob in onDraw. updateByTouch does the inverse, turning a touch point's angle back into a whole
 * degree. Touch notifies onTempChange only when the value actually changes, while setTemp always
 * notifies onTempUpdate after clamping.
 */
package com.welravia.sem.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 空调温度旋钮：一段 270° 的刻度弧，拖动指针选温度（17~32℃）。
 * 用户拖动改变温度时回调 onTempChange；setTemp 从外部设温度时回调 onTempUpdate。
 * settingEnable(false) 时不能拖动，画成灰色。
 */
public class TempControlView extends View {

    public interface OnTempChangeListener {
        void onTempChange(int temp);

        void onTempUpdate(int temp);
    }

    private static final int MIN_TEMP = 17;
    private static final int MAX_TEMP = 32;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int COLOR_ON = Color.rgb(0xff, 0x8a, 0x00);
    private static final int COLOR_OFF = Color.rgb(0xb0, 0xb0, 0xb0);

    /**
     * Stays within 17–32, because setTemp clamps its input and updateByTouch can only produce
     * values in that range.
     */
    private int temp = MIN_TEMP;
    private boolean enable = true;
    private OnTempChangeListener onTempChangeListener;

    private float density;
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();

    public TempControlView(Context context) {
        this(context, null);
    }

    public TempControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used to scale every stroke, size and offset below from dp to pixels.
        density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(1.5f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(32 * density);
    }

    public void setOnTempChangeListener(OnTempChangeListener listener) {
        onTempChangeListener = listener;
    }

    public void setTemp(int temp) {
        // Clamps into range, e.g. 40 becomes 32 and 10 becomes 17. The listener receives the
        // clamped value even when it equals the previous one.
        this.temp = Math.max(MIN_TEMP, Math.min(MAX_TEMP, temp));
        invalidate();
        if (onTempChangeListener != null) {
            onTempChangeListener.onTempUpdate(this.temp);
        }
    }

    public int getTemp() {
        return temp;
    }

    /**
     * 是否可以拖动调温度
     */
    public void settingEnable(boolean enable) {
        // Gates only touch input and the colour; setTemp still changes the value while disabled.
        this.enable = enable;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is 200 dp each way, and resolveSize lets an exact or at-most spec from
        // the parent override it.
        int size = (int) (200 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float angleOf(int value) {
        // Linear map in 15 steps of 18° each: 17 gives 135°, 24 gives 135 + 270·7/15 = 261°, and
        // 32 gives 405°. Angles follow the Canvas convention, measured clockwise from the positive
        // x axis.
        return START_ANGLE + SWEEP_ANGLE * (value - MIN_TEMP) / (MAX_TEMP - MIN_TEMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 16 dp inset keeps the 10 dp knob, which is centred on the arc line, inside the view
        // bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 16 * density;
        int color = enable ? COLOR_ON : COLOR_OFF;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // 底弧和已选的一段
        arcPaint.setColor(Color.rgb(0xe6, 0xe6, 0xe6));
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(color);
        // The sweep is angleOf(temp) − 135, which runs from 0 at 17 °C to the full 270 at 32 °C.
        canvas.drawArc(arcRect, START_ANGLE, angleOf(temp) - START_ANGLE, false, arcPaint);

        // 每度一个刻度
        tickPaint.setColor(COLOR_OFF);
        // Draws 16 ticks, one per whole degree, each between 8 and 14 dp inside the arc.
        for (int t = MIN_TEMP; t <= MAX_TEMP; t++) {
            double angle = Math.toRadians(angleOf(t));
            float inner = radius - 14 * density;
            float outer = radius - 8 * density;
            canvas.drawLine(cx + inner * (float) Math.cos(angle), cy + inner * (float) Math.sin(angle),
                    cx + outer * (float) Math.cos(angle), cy + outer * (float) Math.sin(angle), tickPaint);
        }

        // 指针
        double angle = Math.toRadians(angleOf(temp));
        // The knob centre sits on the arc at the current temperature's angle.
        knobPaint.setColor(color);
        canvas.drawCircle(cx + radius * (float) Math.cos(angle), cy + radius * (float) Math.sin(angle),
                10 * density, knobPaint);

        textPaint.setColor(color);
        // Shifting the baseline by half of ascent + descent (ascent is negative) centres the text
        // vertically on cy.
        canvas.drawText(temp + "℃", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            // Returning false refuses the gesture, so no move events arrive while disabled.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once it has started on
                    // the knob.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Down and move both set the value, so a tap jumps straight to the touched
                // position.
                updateByTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are consumed without changing the value.
                return true;
        }
        return false;
    }

    private void updateByTouch(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Measures the angle clockwise from the arc's start and wraps it into 0–360. For example,
        // a touch straight below the centre gives atan2 = 90°, so (90 − 135 + 720) % 360 = 315.
        // Adding 720 keeps the dividend positive, since atan2 can return down to −180.
        float relative = (float) ((degrees - START_ANGLE + 720) % 360);
        if (relative > SWEEP_ANGLE) {
            // 弧的缺口处：靠近哪头算哪头
            relative = relative > SWEEP_ANGLE + (360 - SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        // For example, relative 126 gives round(126 / 270 · 15) = 7, which is 24 °C.
        int value = MIN_TEMP + Math.round(relative / SWEEP_ANGLE * (MAX_TEMP - MIN_TEMP));
        // The value is compared first, so dragging within one degree's band redraws nothing and
        // sends no callback.
        if (value != temp) {
            temp = value;
            invalidate();
            if (onTempChangeListener != null) {
                onTempChangeListener.onTempChange(temp);
            }
        }
    }
}
