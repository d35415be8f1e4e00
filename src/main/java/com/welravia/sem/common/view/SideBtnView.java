/*
 * Draws a button from bitmaps chosen through layout attributes and scaled to an attribute-set
 * width and height, switching image by state. In STATE_PROGRESS it draws the normal image and
 * grows a band filled with a second image, from the bottom up or from the right edge leftwards
 * depending on direction, looping until the state changes. Touch events swap in the pressed image
 * and put back the prior state on up or cancel. setState records NORMAL or SELECTED as the state
 * restoreState returns to.
 */
package com.welravia.sem.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.config.StyleAttrs;

import com.zq.iov.R;

public class SideBtnView extends View {
    private static final String TAG = "CommonBtnView";

    public static final int DIRECTION_HORIZONTAL = 0; // 横
    public static final int DIRECTION_VERTICAL = 1; // 竖

    public static final int STATE_NORMAL = 1;
    public static final int STATE_PROGRESS = 2;
    public static final int STATE_SELECTED = 3;
    public static final int STATE_PRESSED = 5;

    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    private Bitmap selectedBitmap;
    private Bitmap otherBitmap;
    private BitmapShader otherShader;
    private BitmapShader normalShader;
    private Paint paint;

    private Paint normalPaint = new Paint();
    private Paint pressedPaint = new Paint();
    private RectF bounds;
    private int state = STATE_NORMAL;
    private Paint redPaint;
    /**
     * Axis along which the progress band grows; changed only by setType.
     */
    private int direction = DIRECTION_VERTICAL;
    private Boolean flag = false;
    private int previousState = STATE_NORMAL;
    private int normalState = STATE_NORMAL;
    /**
     * Thickness in pixels of the progress band; grows 3 per frame and wraps to 0.
     */
    private int offset;
    private int normalResId, pressedResId, selectedResId, otherResId,
            otherResId2;
    private int width, height;


    /**
     * Styleable indexes read: 0 height, 1 width, 2 and 5 alternate images, 3 normal, 4 pressed, 6
     * selected; each falls back to a center-button image or px_100.
     */
    public SideBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                StyleAttrs.Styleable.SideBtnView);

        normalResId = mTypedArray.getResourceId(3,
                R.mipmap.car_control_btn_center_n);
        pressedResId = mTypedArray.getResourceId(4,
                R.mipmap.car_control_btn_center_p);
        selectedResId = mTypedArray.getResourceId(6,
                R.mipmap.car_control_btn_center_s);
        otherResId = mTypedArray.getResourceId(2,
                R.mipmap.car_control_btn_center_e);
        otherResId2 = mTypedArray.getResourceId(5,
                R.mipmap.car_control_btn_center_s);

        width = (int) mTypedArray.getDimension(1,
                getResources().getDimension(R.dimen.px_100));
        height = (int) mTypedArray.getDimension(0,
                getResources().getDimension(R.dimen.px_100));
        Log.e(TAG, "SideBtnView: " + height + "   " + width);
        mTypedArray.recycle();

        initBitmaps();
    }

    /**
     * Stretches each axis on its own to exactly width by height, ignoring the source's aspect
     * ratio; a 200 by 100 source sent to 100 by 100 gets factors 0.5 and 1.0.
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
        normalPaint = new Paint();
        pressedPaint = new Paint();
        paint = new Paint();

        normalPaint.setAntiAlias(true);
        pressedPaint.setAntiAlias(true);
        paint.setAntiAlias(true);
        redPaint = new Paint();
        redPaint.setColor(getResources().getColor(R.color.red));
        bounds = new RectF(-10, -10,
                getResources().getDimension(R.dimen.px_430),
                getResources().getDimension(R.dimen.px_226));



        // Has to run after the attributes are read, since the resource ids and target size come
        // from them.
        normalBitmap = BitmapFactory.decodeResource(getResources(), normalResId);
        normalBitmap = scaleBitmap(normalBitmap, width, height);
        pressedBitmap = BitmapFactory.decodeResource(getResources(),
                pressedResId);
        pressedBitmap = scaleBitmap(pressedBitmap, width, height);

        selectedBitmap = BitmapFactory.decodeResource(getResources(),
                selectedResId);
        selectedBitmap = scaleBitmap(selectedBitmap, width, height);

        otherBitmap = BitmapFactory.decodeResource(getResources(), otherResId2);
        otherBitmap = scaleBitmap(otherBitmap, width, height);

        normalShader = new BitmapShader(normalBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        otherShader = new BitmapShader(otherBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // normalPaint carries otherBitmap's shader anchored at the origin, so the progress
        // rectangle shows otherBitmap's pixels at the same positions, as if the band uncovered
        // that image.
        normalPaint.setShader(otherShader);
        pressedPaint.setShader(normalShader);
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case STATE_NORMAL:
                canvas.drawBitmap(normalBitmap, 0, 0, paint);
                break;

            case STATE_PROGRESS:
                if (direction == DIRECTION_VERTICAL) {
                    // With height 100 the band grows 3, 6, ... 99, then 102 fills the view and
                    // triggers the wrap to 0, so one pass takes 34 frames.
                    offset += 3;
                    canvas.drawBitmap(normalBitmap, 0, 0, paint);
                    canvas.drawRect(0, height - offset, width, height,
                            normalPaint);
                    // Both branches request another frame; the wrap only restarts the fill.
                    if (offset < height) {
                        postInvalidate();
                    } else {
                        offset = 0;
                        postInvalidate();
                    }
                } else if (direction == DIRECTION_HORIZONTAL) {
                    // Same fill along x, uncovering from the right edge leftwards.
                    offset += 3;
                    canvas.drawBitmap(normalBitmap, 0, 0, paint);
                    canvas.drawRect(width - offset, 0, width, height,
                            normalPaint);
                    if (offset < width) {
                        postInvalidate();
                    } else {
                        offset = 0;
                        postInvalidate();
                    }
                }
                break;

            case STATE_SELECTED:
                canvas.drawBitmap(selectedBitmap, 0, 0, paint);
                break;

            case STATE_PRESSED:

                canvas.drawBitmap(pressedBitmap, 0, 0, paint);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is no disabled state here: every touch swaps images, and super still handles the
        // event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Saving state first lets up or cancel return to it, including STATE_PROGRESS with
                // its offset kept.
                previousState = state;
                state = STATE_PRESSED;
                postInvalidate();
                break;

            case MotionEvent.ACTION_UP:
                state = previousState;
                postInvalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                if (state != STATE_PRESSED) {
                    state = STATE_PRESSED;
                    postInvalidate();
                }
                break;


            case MotionEvent.ACTION_CANCEL:
                state = previousState;
                postInvalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Entering PROGRESS clears offset so the fill starts empty.
     */
    public void setState(int state) {
        Log.e(TAG, "onDraw: " + state);
        this.state = state;
        if (this.state == STATE_NORMAL || this.state == STATE_SELECTED) {
            normalState = this.state;
        }
        if (state == STATE_PROGRESS) {
            offset = 0;
        }
        postInvalidate();
    }

    /**
     * Does not invalidate; the new direction takes effect at the next progress frame.
     */
    public void setType(int direction) {
        this.direction = direction;
    }


    /**
     * Goes through setState, so it also logs and invalidates; normalState stays the same because
     * it already holds NORMAL or SELECTED.
     */
    public void restoreState() {
        setState(normalState);
    }

}
