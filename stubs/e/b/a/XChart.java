/*
 * Stand-in for XCL-Charts' XChart, the base of every chart, and for the helper types the charts'
 * getters return (DataAxis, CategoryAxis, PlotGrid, PlotLegend, ClipExt, PlotLabel; their
 * obfuscated names never appear in the app). Keeps what it is given and draws nothing.
 */
package e.b.a;

import android.graphics.Canvas;
import android.graphics.Paint;

import e.b.b.e_2;
import e.b.d.h;

public abstract class XChart {
    public float left, top, width, height;
    public float paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int renderCount;

    /** render: draws nothing, only counts. */
    public void a(Canvas canvas) {
        renderCount++;
    }

    /** setChartRange(x, y, width, height) */
    public void a(float x, float y, float w, float hgt) {
        left = x;
        top = y;
        width = w;
        height = hgt;
    }

    /** setPadding(left, top, right, bottom) */
    public void b(float l, float t, float r, float btm) {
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

        /** hide */
        public void e() {
            visible = false;
        }

        /** hideAxisLabels */
        public void f() {
            labelsVisible = false;
        }

        /** hideAxisLine */
        public void g() {
            axisLineVisible = false;
        }

        /** hideTickMarks */
        public void h() {
            tickMarksVisible = false;
        }
    }

    public static class DataAxis extends Axis {
        public double axisMax;
        public double axisSteps;
        public e_2 labelFormatter;
        public Paint.Align tickAlign;

        /** setAxisMax */
        public void a(double max) {
            axisMax = max;
        }

        /** setAxisSteps */
        public void c(double steps) {
            axisSteps = steps;
        }

        /** setLabelFormatter */
        public void a(e_2 formatter) {
            labelFormatter = formatter;
        }

        /** setHorizontalTickAlign */
        public void a(Paint.Align align) {
            tickAlign = align;
        }

        /** Called only as c(z()) by RadarChart01View; which getter it is is unknown. Returns the steps. */
        public double z() {
            return axisSteps;
        }
    }

    public static class CategoryAxis extends Axis {
        public final Paint tickLabelPaint = new Paint();
        public int tickLabelMargin;

        /** getTickLabelPaint */
        public Paint b() {
            return tickLabelPaint;
        }

        /** setTickLabelMargin */
        public void a(int margin) {
            tickLabelMargin = margin;
        }
    }

    public static class PlotGrid {
        public boolean verticalLinesVisible;
        public boolean horizontalLinesVisible = true;
        public final Paint verticalLinePaint = new Paint();

        /** showVerticalLines */
        public void r() {
            verticalLinesVisible = true;
        }

        /** hideHorizontalLines */
        public void h() {
            horizontalLinesVisible = false;
        }

        /** hideVerticalLines */
        public void j() {
            verticalLinesVisible = false;
        }

        /** getVerticalLinePaint */
        public Paint e() {
            return verticalLinePaint;
        }
    }

    public static class PlotLegend {
        public boolean visible = true;
        public final Paint paint = new Paint();
        public h.o horizontalAlign;

        /** hide */
        public void g() {
            visible = false;
        }

        /** getPaint */
        public Paint d() {
            return paint;
        }

        /** setHorizontalAlign */
        public void a(h.o align) {
            horizontalAlign = align;
        }
    }

    public static class ClipExt {
        public float extLeft;
        public float extRight;

        /** setExtLeft */
        public void b(float ext) {
            extLeft = ext;
        }

        /** setExtRight */
        public void c(float ext) {
            extRight = ext;
        }
    }

    public static class PlotLabel {
        public float offsetY;
        public boolean backgroundVisible = true;
        public boolean borderVisible = true;

        /** setOffsetY */
        public void e(float offset) {
            offsetY = offset;
        }

        /** hideBackground */
        public void c() {
            backgroundVisible = false;
        }

        /** hideBorder */
        public void d() {
            borderVisible = false;
        }
    }
}
