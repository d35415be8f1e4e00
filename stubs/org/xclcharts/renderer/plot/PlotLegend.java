/* Stand-in for XCL-Charts' PlotLegend: keeps what it is given, draws nothing. */
package org.xclcharts.renderer.plot;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class PlotLegend {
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
