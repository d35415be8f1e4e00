/* Stand-in for XCL-Charts' AreaData: keeps what it is given. */
package org.xclcharts.chart;

import android.graphics.Paint;

import java.util.List;

import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLabel;

public class AreaData {
    public final String key;
    public final List<Double> values;
    public final int lineColor;
    public final int dotColor;
    public final int areaFillColor;
    public boolean labelVisible;
    public XEnum.DotStyle dotStyle;
    public final Paint dotLabelPaint = new Paint();
    public final PlotLabel labelOptions = new PlotLabel();
    public boolean applyGradient;
    public XEnum.Direction gradientDirection;

    public AreaData(String key, List<Double> values, int lineColor, int dotColor, int areaFillColor) {
        this.key = key;
        this.values = values;
        this.lineColor = lineColor;
        this.dotColor = dotColor;
        this.areaFillColor = areaFillColor;
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
    }

    public void setDotStyle(XEnum.DotStyle style) {
        dotStyle = style;
    }

    public Paint getDotLabelPaint() {
        return dotLabelPaint;
    }

    public PlotLabel getLabelOptions() {
        return labelOptions;
    }

    public void setApplayGradient(boolean apply) {
        applyGradient = apply;
    }

    public void setGradientDirection(XEnum.Direction direction) {
        gradientDirection = direction;
    }
}
