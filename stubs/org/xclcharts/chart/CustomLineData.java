/* Stand-in for XCL-Charts' CustomLineData: keeps what it is given. */
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class CustomLineData {
    public final String label;
    public Double value;
    public final int color;
    public final int lineStroke;
    public XEnum.DotStyle lineCap;
    public Paint.Align labelAlign;
    public int labelOffset;
    public final Paint lineLabelPaint = new Paint();

    public CustomLineData(String label, Double value, int color, int lineStroke) {
        this.label = label;
        this.value = value;
        this.color = color;
        this.lineStroke = lineStroke;
    }

    public void setCustomLineCap(XEnum.DotStyle cap) {
        lineCap = cap;
    }

    public void setLabelHorizontalPostion(Paint.Align align) {
        labelAlign = align;
    }

    public void setLabelOffset(int offset) {
        labelOffset = offset;
    }

    public Paint getLineLabelPaint() {
        return lineLabelPaint;
    }

    public void setValue(Double newValue) {
        value = newValue;
    }
}
