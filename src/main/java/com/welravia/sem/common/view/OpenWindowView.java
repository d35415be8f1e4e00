/*
 * Draws a fixed square button from bitmaps chosen by state, with a looping progress sweep in
 * STATE_PROGRESS. Callers drive it through setState and restoreState; touch events only swap in
 * the pressed image and then put back the state held before the press. normalState records the
 * last NORMAL or SELECTED passed to setState so restoreState can return to it after a progress or
 * disabled phase. In STATE_PROGRESS each onDraw advances progress and requests another frame, so
 * the animation repeats until the state changes.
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

public class OpenWindowView extends View {
    private static final String TAG = "StartBtnView";

    /**
     * In this state onDraw draws nothing.
     */
    public static final int STATE_IDLE = 0;

    public static final int STATE_NORMAL = 1;
    public static final int STATE_PROGRESS = 2;
    public static final int STATE_SELECTED = 3;
    public static final int STATE_DISABLED = 4;
    public static final int STATE_PRESSED = 5;

    private int buttonWidth;
    private int buttonHeight;
    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    private Bitmap selectedBitmap;
    private Bitmap arcBitmap;
    private Bitmap disabledBitmap;
    private BitmapShader arcShader;
    private BitmapShader normalShader;
    private Paint paint;
    private Paint arcPaint = new Paint();
    private Paint normalPaint = new Paint();
    private Paint clearPaint;
    private RectF bounds;
    private float progress;
    private int state = STATE_NORMAL;
    /**
     * State held before the current press, put back on up or cancel.
     */
    private int previousState = STATE_NORMAL;
    /**
     * Resting state for restoreState; only NORMAL or SELECTED are stored here.
     */
    private int normalState = STATE_NORMAL;

    public OpenWindowView(Context context) {
        super(context);
        initBitmaps();
    }

    public OpenWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    /**
     * newWidth is a float, so the ratios are not truncated; a 120 px source scaled to 90 px gets
     * 0.75 on that axis and the filtered copy comes out at the target size.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private void initBitmaps() {
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Both sides use px_90, so every bitmap and the arc bounds share one square.
        buttonWidth = (int) getResources().getDimension(R.dimen.px_90);
        buttonHeight = (int) getResources().getDimension(R.dimen.px_90);
        bounds = new RectF(0, 0, buttonWidth, buttonHeight);
        arcPaint = new Paint();
        normalPaint = new Paint();
        paint = new Paint();

        arcPaint.setAntiAlias(true);
        normalPaint.setAntiAlias(true);
        paint.setAntiAlias(true);

        normalBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.car_control_blue_btn_n);
        normalBitmap = scaleBitmap(normalBitmap, buttonWidth, buttonHeight);
        pressedBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.car_control_blue_btn_p);
        pressedBitmap = scaleBitmap(pressedBitmap, buttonWidth, buttonHeight);
        arcBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.car_control_blue_btn_j);
        arcBitmap = scaleBitmap(arcBitmap, buttonWidth, buttonHeight);

        selectedBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.car_control_blue_btn_s);
        selectedBitmap = scaleBitmap(selectedBitmap, buttonWidth, buttonHeight);
        disabledBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.car_control_blue_btn_d);
        disabledBitmap = scaleBitmap(disabledBitmap, buttonWidth, buttonHeight);

        normalShader = new BitmapShader(normalBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        arcShader = new BitmapShader(arcBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // With CLAMP anchored at the view origin, arcPaint fills with arcBitmap's pixels at the
        // same positions, so the arc uncovers that image over normalBitmap.
        arcPaint.setShader(arcShader);
        normalPaint.setShader(normalShader);
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (state) {
            case STATE_IDLE:

                break;

            case STATE_NORMAL:
                Log.e(TAG, "onDraw: STATE_NORMAL");
                canvas.drawBitmap(normalBitmap, 0, 0, paint);
                break;

            case STATE_PROGRESS:
                // progress rises 0.4 per frame and maps to degrees as progress * 3.6, starting at
                // 270 (the top) and sweeping clockwise; progress 25 gives a 90 degree wedge, and a
                // full circle takes 250 frames.
                progress += 0.4f;

                canvas.drawBitmap(normalBitmap, 0, 0, paint);
                canvas.drawArc(bounds, 270, (float) (progress * 360.0 / 100),
                        true, arcPaint);
                // Both branches request another frame; reaching 100 only wraps progress to 0, so
                // the sweep restarts instead of stopping.
                if (progress < 100) {
                    Log.i(TAG, "onDraw: " + buttonHeight + "  " + buttonWidth);
                    postInvalidate();
                } else {
                    progress = 0;
                    postInvalidate();
                }
                break;

            case STATE_SELECTED:
                canvas.drawBitmap(selectedBitmap, 0, 0, paint);
                break;

            case STATE_DISABLED:
                canvas.drawBitmap(disabledBitmap, 0, 0, paint);
                break;

            case STATE_PRESSED:

                canvas.drawBitmap(pressedBitmap, 0, 0, paint);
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
        // A disabled button keeps its image, but the event still reaches super.onTouchEvent.
        if (state != STATE_DISABLED) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Saving state first lets up or cancel return to it, including STATE_PROGRESS,
                    // whose progress value stays untouched while the pressed image is shown.
                    previousState = state;
                    state = STATE_PRESSED;
                    postInvalidate();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    state = previousState;
                    postInvalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Re-applies the pressed image if something changed state during the gesture.
                    if (state != STATE_PRESSED) {
                        state = STATE_PRESSED;
                        postInvalidate();
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only NORMAL and SELECTED become the resting state; entering PROGRESS restarts the sweep from
     * 0.
     */
    public void setState(int state) {
        Log.e(TAG, "onDraw: " + state);
        this.state = state;
        if (this.state == STATE_NORMAL || this.state == STATE_SELECTED) {
            normalState = this.state;
        }
        if (state == STATE_PROGRESS) {
            progress = 0;
        }
        postInvalidate();
    }


    /**
     * Returns to the last NORMAL or SELECTED given to setState, or STATE_NORMAL if none was given.
     */
    public void restoreState() {
        state = normalState;
        postInvalidate();
    }
}
