/* Stand-in for XCL-Charts' AreaData (obfuscated e.b.a.d_2): keeps what it is given. */
package e.b.a;

import android.graphics.Paint;

import java.util.List;

import e.b.d.h;

public class d_2 {
    public final String key;
    public final List<Double> values;
    public final int lineColor;
    public final int dotColor;
    public final int areaFillColor;
    public boolean labelVisible;
    public h.l dotStyle;
    public final Paint dotLabelPaint = new Paint();
    public final XChart.PlotLabel labelOptions = new XChart.PlotLabel();
    public boolean applyGradient;
    public h.k gradientDirection;

    public d_2(String key, List<Double> values, int lineColor, int dotColor, int areaFillColor) {
        this.key = key;
        this.values = values;
        this.lineColor = lineColor;
        this.dotColor = dotColor;
        this.areaFillColor = areaFillColor;
    }

    /** setLabelVisible */
    public void a(boolean visible) {
        labelVisible = visible;
    }

    /** setDotStyle */
    public void a(h.l style) {
        dotStyle = style;
    }

    /** getDotLabelPaint */
    public Paint a() {
        return dotLabelPaint;
    }

    /** getLabelOptions */
    public XChart.PlotLabel e() {
        return labelOptions;
    }

    /** setApplayGradient */
    public void b(boolean apply) {
        applyGradient = apply;
    }

    /** setGradientDirection */
    public void a(h.k direction) {
        gradientDirection = direction;
    }
}
