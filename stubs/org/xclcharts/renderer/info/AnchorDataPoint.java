/* Stand-in for XCL-Charts' AnchorDataPoint: keeps what it is given. */
package org.xclcharts.renderer.info;

import org.xclcharts.renderer.XEnum;

public class AnchorDataPoint {
    public final int dataSeriesId;
    public final int dataChildId;
    public final XEnum.AnchorStyle anchorStyle;
    public int alpha = 255;
    public int bgColor;
    public XEnum.DataAreaStyle areaStyle;

    public AnchorDataPoint(int dataSeriesId, int dataChildId, XEnum.AnchorStyle anchorStyle) {
        this.dataSeriesId = dataSeriesId;
        this.dataChildId = dataChildId;
        this.anchorStyle = anchorStyle;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setAreaStyle(XEnum.DataAreaStyle style) {
        areaStyle = style;
    }
}
