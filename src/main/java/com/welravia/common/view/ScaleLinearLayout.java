/*
 * Shrinks how its children are drawn according to how far the layout's top lies from the middle of
 * a height set through setParentHeight. dispatchDraw asks computeScale for a factor on every draw,
 * so moving the layout changes its scale.
 */
package com.welravia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ScaleLinearLayout extends LinearLayout {

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int parentHeight = 0;

    private float maxAngle = 0f;

    private float scaleRatio = 1f;

    private float offsetFactor = 0f;

    //以高度一半为中心，按偏离比例计算角度
    private float computeAngle(int top, int height) {
        // Both branches use one formula, so the angle is linear: -maxAngle at top 0, 0 at
        // mid-height, maxAngle at full height.
        float mh = height / 2f;
        if (top < mh) {
            return (top - mh) * 1f / mh * maxAngle;
        } else if (top > mh) {
            return (top - mh) * 1f / mh * maxAngle;
        } else {
            return 0;
        }
    }

    //水平偏移公式
    private float computeOffset(int top, int height) {
        float offset = 0;
        float mh = height / 2.349f;
        if (top <= mh) {
            offset = (height / 2f - top) * 1f / (height / 7f) * offsetFactor;
        } else if (top > mh) {
            offset = (top - height / 3f) * 1f / (height / 7f) * offsetFactor;
        }
        return offsetFactor - offset;
    }

    private float computeScale(int top, int height) {
        float mh = height / 2f;
        // Height 1000, top 200: mh 500, diff 300, factor (1 - 300 * 0.5 / 500) = 0.7 times
        // scaleRatio; the centre gives 1 and the edges 0.5.
        float diff = Math.abs(top - mh);
        return (1 - diff * 0.5f / mh) * scaleRatio;
    }

    private float computeDepth(int top, int height) {
        double val = computeAngle(top, height);
        return (float) (height / Math.tan(val));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore keep the scale to this layout's own children.
        canvas.save();
        Matrix matrix = canvas.getMatrix();
        float scale = computeScale(getTop(), parentHeight);
        matrix.postScale(scale, scale);
        canvas.concat(matrix);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Needed before drawing; while it is 0, computeScale divides by zero.
     */
    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }
}
