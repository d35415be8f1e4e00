/*
 * Draws its label followed by one, two or three dots that cycle on each redraw while the state is
 * LOADING, on top of normal TextView drawing. The XML constructor reads the label from the first
 * styled attribute, and onMeasure keeps the measured height for vertical centring. The handler
 * invalidates the view whenever it gets a message. setState only changes the mode, and the change
 * shows on the next draw.
 */
package com.welravia.sem.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import app.config.StyleAttrs;

import com.zq.iov.R;

// 显示等待的view
public class WaitingTextView extends TextView {
    private static final String TAG = "WaitingTextView";
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private int textSize = (int) getResources().getDimension(R.dimen.sp_28);
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;

    private int state = STATE_NONE;

    private String label; // 显示的文字
    private String text;
    private int dotCount;   // 当前点的数目


    public WaitingTextView(Context context) {
        super(context);
        initPaint();
    }

    public WaitingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the styleable array is read as the label text.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.Styleable.WaitingTextView);
        if (a != null) {
            label = a.getString(0);
            a.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Any message invalidates the view, so each message advances the dots by one step; returning
     * false lets the handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            postInvalidate();
            return false;
        }
    });

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.e(TAG, "onDraw: ");
        switch (state) {
            case STATE_NONE:
                break;
            case STATE_LOADING:
                // dotCount modulo 3 picks the number of dots, so counts 0, 1, 2, 3 give one, two,
                // three, then one dot again.
                if (dotCount % 3 == 0) {
                    text = label + " .";
                } else if (dotCount % 3 == 1) {
                    text = label + " ..";
                } else if (dotCount % 3 == 2) {
                    text = label + " ...";
                }
                // The baseline sits half the text size below the centre; a height of 60 and a size
                // of 28 give 30 + 14 = 44.
                canvas.drawText(text, 0, viewHeight/2 + textSize/2, paint);

                // setState never resets dotCount, so a later LOADING continues the cycle where it
                // stopped.
                dotCount++;

                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

    }

    public void setState(int state) {
        this.state = state;
    }
}
