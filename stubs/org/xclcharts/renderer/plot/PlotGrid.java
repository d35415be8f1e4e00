/* Stand-in for XCL-Charts' PlotGrid: keeps what it is given, draws nothing. */
package org.xclcharts.renderer.plot;

import android.graphics.Paint;

public class PlotGrid {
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
