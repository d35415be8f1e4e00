/*
 * Stand-in for XCL-Charts' XChart, the base of every chart, and for the helper types the charts'
 * getters return (DataAxis, CategoryAxis, PlotGrid, PlotLegend, ClipExt, PlotLabel; the app
 * never names them). Keeps what it is given and draws nothing.
 */
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

public abstract class XChart {
    public float left, top, width, height;
    public float paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int renderCount;

    /** Draws nothing, only counts. */
    public void render(Canvas canvas) {
        renderCount++;
    }

    public void setChartRange(float x, float y, float w, float hgt) {
        left = x;
        top = y;
        width = w;
        height = hgt;
    }

    public void setPadding(float l, float t, float r, float btm) {
        paddingLeft = l;
        paddingTop = t;
        paddingRight = r;
        paddingBottom = btm;
    }

    /** Shared by DataAxis and CategoryAxis. */
    public static class Axis {
        public boolean visible = true;
        public boolean labelsVisible = true;
        public boolean axisLineVisible = true;
        public boolean tickMarksVisible = true;

        public void hide() {
            visible = false;
        }

        public void hideAxisLabels() {
            labelsVisible = false;
        }

        public void hideAxisLine() {
            axisLineVisible = false;
        }

        public void hideTickMarks() {
            tickMarksVisible = false;
        }
    }

    public static class DataAxis extends Axis {
        public double axisMax;
        public double axisSteps;
        public IFormatterTextCallBack labelFormatter;
        public Paint.Align tickAlign;

        public void setAxisMax(double max) {
            axisMax = max;
        }

        public void setAxisSteps(double steps) {
            axisSteps = steps;
        }

        public void setLabelFormatter(IFormatterTextCallBack formatter) {
            labelFormatter = formatter;
        }

        public void setHorizontalTickAlign(Paint.Align align) {
            tickAlign = align;
        }

        public double getAxisSteps() {
            return axisSteps;
        }
    }

    public static class CategoryAxis extends Axis {
        public final Paint tickLabelPaint = new Paint();
        public int tickLabelMargin;

        public Paint getTickLabelPaint() {
            return tickLabelPaint;
        }

        public void setTickLabelMargin(int margin) {
            tickLabelMargin = margin;
        }
    }

    public static class PlotGrid {
        public boolean verticalLinesVisible;
        public boolean horizontalLinesVisible = true;
        public final Paint verticalLinePaint = new Paint();

        public void showVerticalLines() {
            verticalLinesVisible = true;
        }

        public void hideHorizontalLines() {
            horizontalLinesVisible = false;
        }

        public void hideVerticalLines() {
            verticalLinesVisible = false;
        }

        public Paint getVerticalLinePaint() {
            return verticalLinePaint;
        }
    }

    public static class PlotLegend {
        public boolean visible = true;
        public final Paint paint = new Paint();
        public XEnum.HorizontalAlign horizontalAlign;

        public void hide() {
            visible = false;
        }

        public Paint getPaint() {
            return paint;
        }

        public void setHorizontalAlign(XEnum.HorizontalAlign align) {
            horizontalAlign = align;
        }
    }

    public static class ClipExt {
        public float extLeft;
        public float extRight;

        public void setExtLeft(float ext) {
            extLeft = ext;
        }

        public void setExtRight(float ext) {
            extRight = ext;
        }
    }

    public static class PlotLabel {
        public float offsetY;
        public boolean backgroundVisible = true;
        public boolean borderVisible = true;

        public void setOffsetY(float offset) {
            offsetY = offset;
        }

        public void hideBackground() {
            backgroundVisible = false;
        }

        public void hideBorder() {
            borderVisible = false;
        }
    }
}
