/*
 * Draws a circular progress indicator in one of three styles chosen by progressStyle: a stroked
 * ring with an optional percentage label, a ring whose progress arc is filled, or two
 * bitmap-shaded pie wedges. onDraw sends the two paint-based styles to drawProgress and
 * PROGRESS_STYLE_BITMAP to drawFilledProgress. The bitmap style depends on updateShaders, which
 * builds a BitmapShader from each bitmap and a center-crop matrix sized to the view. updateShaders
 * runs on size changes and from the bitmap setters, and calls made before the constructor finishes
 * are deferred through ready and pendingUpdate. Every arc starts at 270 degrees, the top of the
 * circle.
 */
package com.welravia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.main.R2;
import com.welravia.common.util.BitmapUtil;

@SuppressWarnings("deprecation")
public class RoundProgressBar extends View {
    public static final int PROGRESS_STYLE_STROKE = 0;
    /**
     * With this style the progress arc is painted with FILL_AND_STROKE and useCenter false, so the
     * region between the arc and its chord is filled; only PROGRESS_STYLE_STROKE draws the
     * percentage text.
     */
    public static final int PROGRESS_STYLE_FILL_AND_STROKE = 1;// 设置圆的颜色可以填充
    public static final int PROGRESS_STYLE_BITMAP = 2;

    public static final int PATH_STYLE_SOLID = 0;
    /**
     * With PATH_STYLE_DASH the background ring is dashed and covers only the part not yet reached;
     * with the solid style the whole ring is drawn and the progress arc is drawn over it.
     */
    public static final int PATH_STYLE_DASH = 1;
    private final Paint roundPaint = new Paint();
    private final Paint progressPaint = new Paint();
    private final Matrix shaderMatrix = new Matrix();
    private final RectF innerRect = new RectF();
    private final RectF viewRect = new RectF();
    private int progress;
    private int cricleColor;
    private int cricleProgressColor;
    private int textColor;
    private float textSize;
    private float textMarginV;
    private float roundWidth;
    private int max;
    private boolean textIsDisplayable;
    private int progressStyle;
    /**
     * drawProgress replaces this with a new Paint for the text and again for the rings, so no
     * setting from an earlier frame carries over.
     */
    private Paint paint;
    private int pathStyle;
    private BitmapShader progressBitmapShader;
    private int bitmapWidth;
    private int bitmapHeight;
    private Bitmap roundBitmap;
    private BitmapShader roundBitmapShader;
    private Bitmap roundProgressBitmap;
    /**
     * Stays false until the three-argument constructor has read its attributes; until then
     * updateShaders only records pendingUpdate.
     */
    private boolean ready;
    private boolean pendingUpdate;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    private void drawProgress(Canvas canvas) {
        // The view is treated as a square of side getWidth(), and the ring is inset by half the
        // stroke width so the stroke stays inside the bounds. Example: width 200 and roundWidth 10
        // give center 100 and radius 95.
        int center = getWidth() / 2;
        int radius = (int) (center - roundWidth / 2);
        RectF oval = new RectF(center - radius, center - radius, center
                + radius, center + radius);

        // Float division keeps fractions before truncation. Example: progress 30 and max 120 give
        // 0.25, so percent is 25.
        int percent = (int) (((float) progress / (float) max) * 100);
        // The label is skipped at 0 percent and in the other styles. Its baseline sits half the
        // text size below the center, plus textMarginV, which roughly centers the digits
        // vertically.
        if (textIsDisplayable && percent != 0
                && progressStyle == PROGRESS_STYLE_STROKE) {
            paint = new Paint();
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            float textWidth = paint.measureText(percent + "%");
            canvas.drawText(percent + "%", center - textWidth / 2, (center
                    + textSize / 2 + textMarginV), paint);
        }
        // πr/50 is one hundredth of the circumference 2πr; the dash and the gap each take half of
        // it, giving 100 dash-gap pairs around the ring. Example: radius 50 gives about 3.14 per
        // pair, so 1.57 for the dash and 1.57 for the gap.
        double circumference = Math.PI * radius / 50;
        double dotSize = (circumference * 5) / 10;
        double spaceSize = (circumference * 5) / 10;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        paint.setStyle(Paint.Style.STROKE);
        if (this.pathStyle == PATH_STYLE_DASH) {
            DashPathEffect effect1 = new DashPathEffect(new float[]{(float) dotSize, (float) spaceSize},
                    0);
            paint.setPathEffect(effect1);

            // The negative sweep draws the dashed background counterclockwise from the top over
            // the unreached part only. Integer example: max 100 and progress 25 give -360*75/100 =
            // -270 degrees. With max 0 the full ring is drawn, which also avoids the division.
            if (max == 0) {
                canvas.drawArc(oval, 270, -360, false, paint);
            } else {
                canvas.drawArc(oval, 270, -360
                        * (max - progress) / max, false, paint);
            }
        } else {
            canvas.drawCircle(center, center, radius, paint);
        }
        // The same paint keeps the stroke width and, for dashed rings, the dash effect, so the
        // progress arc is dashed as well.
        paint.setColor(cricleProgressColor);

        // onDraw never routes PROGRESS_STYLE_BITMAP here; any other unlisted value draws only the
        // background ring.
        switch (progressStyle) {
            case PROGRESS_STYLE_STROKE: {

                paint.setStyle(Paint.Style.STROKE);
                if (max == 0) {
                    canvas.drawArc(oval, 270, 0, false, paint);
                } else {
                    // This is a clockwise sweep from the top. Example: max 100 and progress 25
                    // give 90 degrees; integer division drops fractional degrees.
                    canvas.drawArc(oval, 270, 360 * progress / max, false, paint);
                }
                break;
            }
            case PROGRESS_STYLE_FILL_AND_STROKE: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // This skips the arc at zero progress and guards against dividing by zero.
                if (progress != 0 && max != 0)
                    canvas.drawArc(oval, 270, 360 * progress / max, false,
                            paint);
                break;
            }
        }
    }

    /**
     * Rebuilds both shaders and their shared matrix from the current bitmaps and view size, then
     * requests a redraw.
     */
    private void updateShaders() {
        if (!ready) {
            pendingUpdate = true;
            return;
        }

        // With no round bitmap the method returns early, and the paints keep whatever shaders they
        // had before.
        if (roundBitmap == null)
            return;

        roundBitmapShader = new BitmapShader(roundBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        roundPaint.setAntiAlias(true);
        roundPaint.setShader(roundBitmapShader);

        progressBitmapShader = new BitmapShader(this.roundProgressBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        progressPaint.setAntiAlias(true);
        progressPaint.setShader(progressBitmapShader);

        // Only the round bitmap's size feeds the matrix, and both shaders share that matrix, so
        // the progress bitmap is scaled as if it had the same size.
        this.bitmapHeight = roundBitmap.getHeight();
        this.bitmapWidth = roundBitmap.getWidth();

        // Before the first layout the width and height are 0; onSizeChanged calls updateShaders
        // again once the real size is known.
        this.viewRect.set(0, 0, getWidth(), getHeight());

        this.innerRect.set(0, 0, this.viewRect.width() - 0, this.viewRect
                .height()
                - 0);

        updateShaderMatrix();
        invalidate();
    }

    /**
     * Center-crop: the bitmap is scaled uniformly so it covers innerRect, and the overflow on the
     * longer axis is centered. Comparing bitmapWidth*rectHeight with rectWidth*bitmapHeight
     * compares aspect ratios without dividing. Example: a 100x50 bitmap in a 200x200 view gives
     * 20000 > 10000, so scale = 200/50 = 4, the scaled width is 400, and dx = -100.
     */
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // This resets the matrix to identity so repeated calls don't pile up transforms.
        this.shaderMatrix.set(null);

        if (this.bitmapWidth * this.innerRect.height() > this.innerRect.width()
                * this.bitmapHeight) {
            scale = this.innerRect.height() / this.bitmapHeight;
            dx = (this.innerRect.width() - this.bitmapWidth * scale) * 0.5f;
        } else {
            scale = this.innerRect.width() / this.bitmapWidth;
            dy = (this.innerRect.height() - this.bitmapHeight * scale) * 0.5f;
        }

        this.shaderMatrix.setScale(scale, scale);
        // Adding 0.5 and casting truncates toward zero, which snaps the offset to whole pixels.
        // Example: dx = -100 becomes (int)(-99.5) = -99.
        this.shaderMatrix.postTranslate((int) (dx + 0.5f) + 0,
                (int) (dy + 0.5f) + 0);

        this.roundBitmapShader.setLocalMatrix(this.shaderMatrix);
        this.progressBitmapShader.setLocalMatrix(this.shaderMatrix);
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    /**
     * This getter and setMax, getProgress and setProgress share the view's lock so other threads
     * read and write progress and max consistently; the draw methods read the fields without it.
     */
    public synchronized int getMax() {
        return max;
    }

    public int getPathStyle() {
        return pathStyle;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public Bitmap getRoundBitmap() {
        return this.roundBitmap;
    }

    public Bitmap getRoundProgressBitmap() {
        return this.roundProgressBitmap;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextMarginV() {
        return textMarginV;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressStyle == RoundProgressBar.PROGRESS_STYLE_BITMAP) {
            drawFilledProgress(canvas);
        } else {
            drawProgress(canvas);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShaders();
    }

    /**
     * The color, width, text and path-style setters do not invalidate the view; a new value
     * appears on the next redraw.
     */
    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    /**
     * Zero is accepted, and both draw methods special-case it. The current progress is not
     * re-clamped when max shrinks.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public void setPathStyle(int pathStyle) {
        this.pathStyle = pathStyle;
    }

    /**
     * Values above max are clamped to max, so the second check always passes. postInvalidate lets
     * this be called off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    /**
     * Shaders are rebuilt at once; before construction ends, the rebuild is deferred.
     */
    public void setRoundBitmap(Bitmap roundBitmap) {
        this.roundBitmap = roundBitmap;
        this.updateShaders();
    }

    public void setRoundProgressBitmap(Bitmap roundProgressBitmap) {
        this.roundProgressBitmap = roundProgressBitmap;
        this.updateShaders();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextIsDisplayable(boolean textIsDisplayable) {
        this.textIsDisplayable = textIsDisplayable;
    }

    public void setTextMarginV(float textMarginV) {
        this.textMarginV = textMarginV;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    /* 获取属性 */
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R2.styleable.RoundProgressBar);

        // 获取自定义属性和默认值
        cricleColor = mTypedArray.getColor(R2.styleable.RoundProgressBar_roundColor,
                Color.RED);
        cricleProgressColor = mTypedArray.getColor(
                R2.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = mTypedArray.getColor(R2.styleable.RoundProgressBar_textColor,
                Color.GREEN);
        // These defaults apply when an attribute is absent; getDimension returns its default
        // unchanged, so 15 and 10 are raw pixels.
        textSize = mTypedArray.getDimension(R2.styleable.RoundProgressBar_textSize, 15);
        textMarginV = mTypedArray.getDimension(R2.styleable.RoundProgressBar_textMarginV, 0);
        roundWidth = mTypedArray.getDimension(R2.styleable.RoundProgressBar_roundWidth, 10);
        max = mTypedArray.getInteger(R2.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(
                R2.styleable.RoundProgressBar_textIsDisplayable, false);

        // The default 0 is PROGRESS_STYLE_STROKE.
        progressStyle = mTypedArray.getInt(R2.styleable.RoundProgressBar_progressStyle, 0);

        // Both bitmaps are loaded here so the bitmap style has shaders to build; each falls back
        // to a bundled drawable when its attribute is missing.
        roundBitmap = BitmapUtil.drawableToBitmap(getResources()
                .getDrawable(mTypedArray
                        .getResourceId(
                                R2.styleable.RoundProgressBar_roundProgressDrawable,
                                R2.drawable.round_progress_progress)));
        roundProgressBitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(mTypedArray.getResourceId(R2.styleable.RoundProgressBar_roundDrawable,
                R2.drawable.round_progress_bg)));

        mTypedArray.recycle();

        // ready is set only after the bitmaps exist, so any updateShaders call recorded earlier is
        // replayed once here.
        ready = true;
        if (pendingUpdate) {
            updateShaders();
            pendingUpdate = false;
        }
    }

    /**
     * The radius equals half the width with no inset, so the wedges fill the square. The
     * roundPaint wedge sweeps clockwise over the progress and the progressPaint wedge sweeps
     * counterclockwise over the rest, together covering the disc. Example: max 4 and progress 1
     * give sweeps of 90 and -270; with max 0 only the progressPaint disc shows.
     */
    private void drawFilledProgress(Canvas canvas) {
        int center = getWidth() / 2;
        int radius = getWidth() / 2;
        RectF oval = new RectF(center - radius, center - radius, center
                + radius, center + radius);
        if (max == 0) {
            canvas.drawArc(oval, 270, 0, true,
                    this.roundPaint);
            canvas.drawArc(oval, 270, -360, true, this.progressPaint);
        } else {
            canvas.drawArc(oval, 270, 360 * progress / max, true,
                    this.roundPaint);
            canvas.drawArc(oval, 270, -360
                    * (max - progress) / max, true, this.progressPaint);
        }

    }

    public boolean isTextDisplayable() {
        return textIsDisplayable;
    }

}
