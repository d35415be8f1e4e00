/*
 * Stand-in for XCL-Charts' XChart, the base of every chart. The helper types the charts' getters
 * return are in renderer.axis (DataAxis, CategoryAxis), renderer.plot (PlotGrid, PlotLegend,
 * PlotLabel) and AxesChart (ClipExt), as in the library. Keeps what it is given and draws nothing.
 */
package org.xclcharts.renderer;

import android.graphics.Canvas;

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
}
