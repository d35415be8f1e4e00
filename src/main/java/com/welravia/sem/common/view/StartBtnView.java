/*
 * Draws a square start button whose look is picked by an integer state, and shows a pressed image
 * while it is touched. initView loads five images scaled to one square size, and onDraw paints the
 * image for the current state. In the progress state it also sweeps a clockwise wedge of the jump
 * image over the normal image and keeps redrawing itself. onTouchEvent shows the pressed image
 * during a touch and then returns to the earlier state. setButtonState handles state changes from
 * outside and records the states that restoreIdleState and restoreSavedState later return to.
 */
package com.welravia.sem.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zq.iov.R;

// 控制界面的开关机按钮View
public class StartBtnView extends View {
    private static final String TAG = "StartBtnView";
    private Paint progressPaint = new Paint();   // 画进度条的画刷
    private Paint normalPaint = new Paint();    // 画正常图的画刷
    private Paint bitmapPaint;  // 画Bitmap的画刷
    private Bitmap pressedBitmap;
    private Bitmap normalBitmap;
    private Bitmap endBitmap;
    private Bitmap stopBitmap;
    private Bitmap jumpBitmap;
    private BitmapShader normalShader;
    private BitmapShader jumpShader;
    private int width;
    private int height;

    /**
     * Progress counter that grows by 0.4 per progress frame; onDraw maps it to degrees, with 50
     * standing for a full circle.
     */
    private float sweepAngle;
    private RectF bounds;

    /**
     * state is what onDraw paints, lastState is what a finished touch returns to, idleState is the
     * last NORMAL or STOP set from outside, and savedState is the state held when END was set.
     */
    private int state = STATE_NORMAL;
    private int lastState = STATE_NORMAL;
    private int idleState = STATE_NORMAL;
    private int savedState = STATE_NORMAL;

    private Paint clearPaint;

    public static final int STATE_INIT =      0x00;
    public static final int STATE_NORMAL =      0x01;
    public static final int STATE_PROGRESS = 0x02;
    public static final int STATE_STOP = 0x03;
    public static final int STATE_END = 0x04;
    public static final int STATE_PRESSED = 0x05;

    /**
     * Returns a filtered copy stretched to exactly width by height, scaling each axis on its own,
     * so a 100 by 50 image asked to be 190 by 190 is scaled by 1.9 and 3.8.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = width / mWidth;
        float scaleHeight = height / mHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, mWidth, mHeight, matrix, true);
        return bitmap;
    }

    private void initView() {
        // 清除Paint
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // 控件大小
        width = (int)getResources().getDimension(R.dimen.px_190);
        height = (int)getResources().getDimension(R.dimen.px_190);

        bounds = new RectF(0, 0, width, height);
        progressPaint = new Paint();
        normalPaint = new Paint();
        bitmapPaint = new Paint();
        progressPaint.setAntiAlias(true);
        normalPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.car_control_btn_center_p);
        pressedBitmap = scaleBitmap(pressedBitmap, getResources().getDimension(R.dimen.px_190), getResources().getDimension(R.dimen.px_190));
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.car_control_btn_center_n);
        normalBitmap = scaleBitmap(normalBitmap, getResources().getDimension(R.dimen.px_190), getResources().getDimension(R.dimen.px_190));
        endBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.car_control_btn_center_e);
        endBitmap = scaleBitmap(endBitmap, getResources().getDimension(R.dimen.px_190), getResources().getDimension(R.dimen.px_190));
        stopBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.car_control_btn_center_s);
        stopBitmap = scaleBitmap(stopBitmap, getResources().getDimension(R.dimen.px_190), getResources().getDimension(R.dimen.px_190));
        jumpBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.car_control_btn_center_j);
        jumpBitmap = scaleBitmap(jumpBitmap, getResources().getDimension(R.dimen.px_190), getResources().getDimension(R.dimen.px_190));
        // The CLAMP shaders sample the scaled bitmaps in view coordinates, so a shape drawn with
        // progressPaint shows the part of the jump image lying under it.
        normalShader = new BitmapShader(normalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        jumpShader = new BitmapShader(jumpBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        progressPaint.setShader(jumpShader);
        normalPaint.setShader(normalShader);
    }

    // 重置idle状态
    public void restoreIdleState() {
        setButtonState(idleState);
    }

    // 返回当前按钮状态
    public int getState() {
        return state;
    }

    public StartBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StartBtnView(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        switch (state) {
            case STATE_NORMAL:
                Log.e(TAG, "onDraw: STATE_NORMAL");
                canvas.drawBitmap(normalBitmap, 0, 0, bitmapPaint);   // 画正常图片
                break;
            case STATE_PROGRESS:
                // Each progress frame adds 0.4, so the angle grows by 0.4 × 360 / 50 = 2.88
                // degrees per frame and reaches 360 after 125 frames.
                sweepAngle = sweepAngle + 0.4f;
                canvas.drawBitmap(normalBitmap, 0, 0, bitmapPaint);
                float angle = (float)(sweepAngle * 360.0 / 50.0);
                // Starting at 270 degrees (the top) and sweeping clockwise with the centre
                // included gives a pie wedge filled from the jump image.
                canvas.drawArc(bounds, 270, angle, true, progressPaint);
                if (angle < 360.0) {
                    Log.i(TAG, "onDraw: " + height + "  " + width);
                    // Scheduling another draw here is what animates the sweep, and it continues
                    // for as long as state stays PROGRESS.
                    postInvalidate();
                } else {
                    // After a full circle the counter restarts at zero, so the wedge empties and
                    // the sweep loops.
                    sweepAngle = 0;
                    postInvalidate();

                }
                break;
            case STATE_STOP:
                canvas.drawBitmap(stopBitmap, 0, 0, bitmapPaint);
                break;
            case STATE_END:
                canvas.drawBitmap(endBitmap, 0, 0, bitmapPaint);
                break;
            case STATE_PRESSED:
                canvas.drawBitmap(pressedBitmap, 0, 0, bitmapPaint);
                break;
            default:
                break;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In END the pressed image is never shown and state is left alone, but the event still
        // goes to View's own handling.
        if (state == STATE_END) {       // 结束状态没有触摸效果
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The state before the press is kept so that UP or CANCEL can put it back; MOVE
                // only sets PRESSED again if the state changed meanwhile.
                lastState = state;
                state = STATE_PRESSED;
                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state != STATE_PRESSED) {
                    state = STATE_PRESSED;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release restores the state from ACTION_DOWN, so a state set through
                // setButtonState during the touch is replaced here.
                state = lastState;
                postInvalidate();
                break;
            default:
                break;
        }

        // Click handling is left to View, so listeners set on this view still receive the touch.
        return super.onTouchEvent(event);
    }

    public void setButtonState(int state) {
        Log.e(TAG, "onDraw: " + state);
        // The state held just before END is kept for restoreSavedState; setting END twice in a row
        // saves END itself.
        if (state == STATE_END) {
            savedState = this.state;        //保存当前状态
        }

        this.state = state;

        // Only NORMAL and STOP count as resting states for restoreIdleState.
        if (state == STATE_NORMAL || state == STATE_STOP) {
            idleState = state;
        }

        // Entering PROGRESS always starts the sweep from an empty wedge at the top.
        if (state == STATE_PROGRESS) {
            sweepAngle = 0;
        }

        // postInvalidate lets callers request the redraw from any thread.
        postInvalidate();
    }

    public void restoreSavedState() {
        setButtonState(savedState);
    }
}
