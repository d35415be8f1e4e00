/*
 * Draws a translucent dark overlay with a clear rectangular window, red corner marks, a thin
 * outline and a hint text below the window, framing whatever lies beneath the view. The surface is
 * made transparent and placed on top so cleared pixels show what is under it. Text size, border
 * color and hint come from layout attributes with defaults. When the surface is created its size
 * is captured and one frame is drawn on a new thread through run and drawFrame; nothing redraws it
 * after that.
 */
package com.welravia.sem.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.config.StyleAttrs;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder surfaceHolder;//用于控制surfaceview
    private Canvas canvas;//声明一个画布
    private Thread drawThread;

    private String hintText;
    private float textSize;
    private int borderColor;

    private Paint borderPaint, linePaint;

    private int viewWidth;
    private int viewHeight;
    private static final String defaultHint = "对准地址以识别";
    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_BORDER_COLOR = Color.argb(255, 230, 58, 48);

    public CameraPreview(Context context) {
        this(context, null);

    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context,attrs);
        initPaints();

    }

    /**
     * Indexes 0, 1 and 2 of the PreviewBorderView styleable hold hint text, border color and text
     * size; a missing size becomes 14 dp in pixels (42 px at density 3) and a missing hint becomes
     * defaultHint, and recycle runs in finally even if a read throws.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleAttrs.Styleable.PreviewBorderView);
        try {
            textSize = mTypedArray.getDimension(2,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics()));
            borderColor = mTypedArray.getColor(1, DEFAULT_BORDER_COLOR);
            hintText = mTypedArray.getString(0);
            if(hintText == null){
                hintText = defaultHint;
            }
        } finally {
            mTypedArray.recycle();
        }

    }

    /**
     * The transparent format plus setZOrderOnTop put this surface above the window, so any pixel
     * left clear shows through.
     */
    private void initPaints(){
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);//设置背景透明
        setZOrderOnTop(true);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(DEFAULT_BORDER_COLOR);
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // CLEAR makes any shape drawn with borderPaint erase pixels to transparent, so its color
        // has no visible effect; that is how the window is cut out of the dimmed layer.
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        linePaint = new Paint();
        linePaint.setColor(DEFAULT_BORDER_COLOR);
        linePaint.setStrokeWidth(10);

        setKeepScreenOn(true);//设置屏幕常亮
    }

    @Override
    public void run() {
        drawFrame();
    }
    /**
     * Calling initPaints first recreates linePaint with its 10 px red stroke, which the end of
     * this method changes to 1 px white for the outline and text.
     */
    private void drawFrame() {
        try {
            initPaints();
            canvas = surfaceHolder.lockCanvas();//通过画布对象锁得到画布，只有得到这个这个画布才能进行操作
            // Alpha 100 of 255 black dims the whole surface before the window is cleared.
            canvas.drawARGB(100, 0, 0, 0);
            // Integer math left to right gives 9/16 of the view width, used as the window's
            // height; the window spans 1/8 to 7/8 of the width and is centred vertically. For 1080
            // by 1920, width is 607, so the window covers x 135..945 and y 657..1263.
            int width = viewWidth * 3 / 4 * 3 / 4;
            Log.e("TAG", "mScreenW:" + viewWidth + " mScreenH:"+ viewHeight);
            RectF rect = new RectF(viewWidth / 8, viewHeight / 2 - width / 2, viewWidth * 7/ 8, viewHeight / 2 + width / 2);
            canvas.drawRect(rect, borderPaint);
            // Eight 10 px strokes draw an L about 50 px long at each corner; the horizontal arms
            // start 5 px past the edge so they cover the thick vertical arm's width.
            canvas.drawLine(viewWidth / 8, viewHeight / 2 + width / 2,viewWidth / 8 , viewHeight / 2 + width / 2 - 50, linePaint);
            canvas.drawLine(viewWidth / 8 -5, viewHeight / 2 + width / 2,viewWidth / 8 +55 , viewHeight / 2 + width / 2, linePaint);
            canvas.drawLine(viewWidth / 8 -5, viewHeight / 2 - width / 2,viewWidth / 8 +55 , viewHeight / 2 - width / 2, linePaint);
            canvas.drawLine(viewWidth / 8, viewHeight / 2 - width / 2,viewWidth / 8 , viewHeight / 2 - width / 2 + 50, linePaint);

            canvas.drawLine(viewWidth * 7 / 8 + 5, viewHeight / 2 + width / 2,viewWidth * 7 / 8 -55, viewHeight / 2 + width / 2, linePaint);
            canvas.drawLine(viewWidth * 7 / 8, viewHeight / 2 + width / 2,viewWidth * 7 / 8 , viewHeight / 2 + width / 2 - 50, linePaint);
            canvas.drawLine(viewWidth * 7 / 8 + 5, viewHeight / 2 - width / 2,viewWidth * 7 / 8 -55, viewHeight / 2 - width / 2, linePaint);
            canvas.drawLine(viewWidth * 7 / 8, viewHeight / 2 - width / 2,viewWidth * 7 / 8 , viewHeight / 2 - width / 2 + 50, linePaint);

            linePaint.setStrokeWidth(1);
            canvas.drawLine(viewWidth / 8, viewHeight / 2 + width / 2,viewWidth * 7 / 8 , viewHeight / 2 + width / 2, linePaint);
            canvas.drawLine(viewWidth / 8, viewHeight / 2 + width / 2,viewWidth / 8 , viewHeight / 2 - width / 2, linePaint);
            canvas.drawLine(viewWidth * 7 / 8, viewHeight / 2 - width / 2,viewWidth * 7 / 8 , viewHeight / 2 + width / 2, linePaint);
            canvas.drawLine(viewWidth * 7 / 8, viewHeight / 2 - width / 2,viewWidth / 8 , viewHeight / 2 - width / 2, linePaint);
            linePaint.setTextSize(textSize);
            linePaint.setColor(Color.WHITE);
            linePaint.setAntiAlias(true);
            linePaint.setDither(true);
            float text_width = linePaint.measureText(hintText);
            // The text is centred by subtracting half its measured width, and its baseline sits
            // textSize plus 40 px below the window's bottom edge.
            canvas.drawText(hintText, viewWidth / 2 - text_width / 2, viewHeight / 2 + width / 2 + textSize + 40, linePaint);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only a canvas that was locked is posted; being in finally, this also runs when a
            // draw call throws, so the surface is released.
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);///结束锁定显示在界面上
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Size is read only here; surfaceChanged ignores new sizes, so the overlay keeps the
        // geometry it had at creation.
        viewWidth = getWidth();
        viewHeight = getHeight();
        drawThread = new Thread(this);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * Dropping the thread reference lets the next surfaceCreated start a fresh drawing thread.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            drawThread.interrupt();
            drawThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
