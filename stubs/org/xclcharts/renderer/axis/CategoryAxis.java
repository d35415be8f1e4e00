/* Stand-in for XCL-Charts' CategoryAxis: keeps what it is given, draws nothing. */
package org.xclcharts.renderer.axis;

import android.graphics.Paint;

public class CategoryAxis extends Axis {
    public final Paint tickLabelPaint = new Paint();
    public int tickLabelMargin;

    public Paint getTickLabelPaint() {
        return tickLabelPaint;
    }

    public void setTickLabelMargin(int margin) {
        tickLabelMargin = margin;
    }
}
