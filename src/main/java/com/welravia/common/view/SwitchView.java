/*
 * A toggle switch drawn from three bitmaps: an on background, an off background and a thumb. A
 * touch that starts inside the background begins a drag in which the thumb follows the finger and
 * the background flips at half width. Lifting a finger toggles the state through setChecked,
 * wherever the thumb was released. At rest the background follows checked and the thumb position
 * follows targetChecked. setChecked updates both and notifies the listener only on a real change.
 */
package com.welravia.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.main.R2;

/**
 * 开关切换（仿IOS）
 */
public class SwitchView extends View implements View.OnTouchListener {

    private boolean checked = false;// 当前状态
    private Bitmap onBitmap;    // 打开时候的背景图片
    private Bitmap offBitmap;   // 关闭时候的背景图片
    private Bitmap thumbBitmap; // 滑块图片
    private boolean pressed = false;// 是否正在手动滑动
    private float currentX, downX;// 当前x坐标，与按下是的x坐标
    // 未滑动时滑块的位置：true在右侧，false在左侧
    private boolean targetChecked = false;
    // 开关状态改变监听器
    private OnSwitchChangeListener changeListener;
    private boolean debugLog = false; // 是否打印log日志
    private String logTag = "SwitchView"; // log日志标识

    public SwitchView(Context context) {
        super(context);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // animate参数原样传给监听器
    public void setChecked(boolean isCheck, boolean animate) {
        // Ends any drag so onDraw uses the resting positions.
        this.pressed = false;
        if (isCheck) {
            this.targetChecked = true;
        } else {
            this.targetChecked = false;
        }
        // The listener fires only when the state changes; setting the same value only redraws.
        if (this.checked != isCheck) {
            this.checked = isCheck;
            if (this.changeListener != null) {
                this.changeListener.onCheckedChanged(this, isCheck, animate);
            }
        }
        invalidate();
    }

    public boolean isChecked() {
        return this.checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The identity matrix draws the backgrounds unscaled at the top-left.
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x = 0;
        if (pressed) { // 如果当前状态为按下状态
            if (this.debugLog)
                Log.d(logTag, "---手动滑动---");
            // During a drag the thumb is centered under the finger, using integer half widths.
            // Example: background 100 and thumb 40 give x = 70 for a finger at 90 and x = 80 for a
            // finger at 120; the clamp below brings both to 60.
            if (currentX >= onBitmap.getWidth()) {
                x = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            } else {
                x = currentX - thumbBitmap.getWidth() / 2;
            }
            // 对开关状态进行判断
            if (currentX < (onBitmap.getWidth() / 2)) { // 状态为关
                canvas.drawBitmap(offBitmap, matrix, paint); // 画出关闭时的背景
            } else { // 状态为开
                canvas.drawBitmap(onBitmap, matrix, paint);// 画出打开时的背景
            }
        } else { // 如果为未按下状态
            if (this.debugLog)
                Log.d(logTag, "---未滑动---");
            if (checked == false) { // 状态为关
                canvas.drawBitmap(offBitmap, matrix, paint); // 画出关闭时的背景
            } else { // 状态为开
                canvas.drawBitmap(onBitmap, matrix, paint);// 画出打开时的背景
            }
            // At rest the thumb sits at the right end or at 0.
            if (this.targetChecked) {// 滑块在右侧
                x = onBitmap.getWidth() - thumbBitmap.getWidth();
            } else {// 滑块在左侧
                x = 0;
            }

        }
        // 对滑块滑动处理进行异常处理
        if (x < 0) {
            x = 0;
        } else {
            // 对滑块滑动进行位置判断
            if (checked) {
                if (x > onBitmap.getWidth() - thumbBitmap.getWidth()) {
                    x = onBitmap.getWidth() - thumbBitmap.getWidth();
                }
            } else {
                if (x > offBitmap.getWidth() - thumbBitmap.getWidth()) {
                    x = offBitmap.getWidth() - thumbBitmap.getWidth();
                }
            }
        }
        canvas.drawBitmap(thumbBitmap, x, 0, paint); // 画出滑块
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:// 按下触摸屏
                // A down event beyond the off background's right or bottom edge is not handled by
                // this listener and returns false.
                if (event.getX() > offBitmap.getWidth()
                        || event.getY() > offBitmap.getHeight()) {
                    return false;
                }
                pressed = true;
                downX = event.getX();
                currentX = downX;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (this.debugLog)
                    Log.d(logTag, "---MotionEvent.ACTION_UP---");
                currentX = event.getX();
                // The toggle is based on the previous state, not on the finger's position, so a
                // drag that ends back at its start still flips it.
                setChecked(!checked, false);// 抬起后，状态取反,并且通知状态改变
                break;
            // A second finger lifting also toggles, so one gesture can flip the switch more than
            // once.
            case MotionEvent.ACTION_POINTER_UP:
                if (this.debugLog)
                    Log.d(logTag, "---MotionEvent.ACTION_POINTER_UP---");
                currentX = event.getX();
                setChecked(!checked, false);// 抬起后，状态取反,并且通知状态改变
                break;
            case MotionEvent.ACTION_MOVE:    // 滑动
                if (this.debugLog)
                    Log.d(logTag, "---MotionEvent.ACTION_MOVE---");
                currentX = event.getX();    // 获得当前X坐标
                pressed = true;// 正在手动滑动
                invalidate();
                break;
            // A cancel ends the drag without toggling.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Decodes the three bitmaps on each call and registers this view as its own touch listener;
     * both constructors call it.
     */
    public void init() {
        onBitmap = BitmapFactory.decodeResource(getResources(),
                R2.drawable.bs_switch_opened);
        offBitmap = BitmapFactory.decodeResource(getResources(),
                R2.drawable.bs_switch_closed);
        thumbBitmap = BitmapFactory.decodeResource(getResources(),
                R2.drawable.bs_switch_thumb);
        setOnTouchListener(this); // 设置监听器，也可以直接复写OnTouchEvent
    }

    public void setIsChecked(boolean isCheck) {
        setChecked(isCheck, true);
    }

    public void setOnChangedListener(OnSwitchChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    // 开关状态改变监听
    public interface OnSwitchChangeListener {
        /**
         * @param view    开关组件
         * @param checked 开关状态
         * @param animate 由setIsChecked触发时为true，由触摸触发时为false
         */
        void onCheckedChanged(SwitchView view, boolean checked, boolean animate);
    }

}
