/* Stand-in for XCL-Charts' RadarData: keeps what it is given. */
package org.xclcharts.chart;

import java.util.List;

import org.xclcharts.renderer.XEnum;

public class RadarData {
    public final String key;
    public final List<Double> values;
    public final int color;
    public final XEnum.DataAreaStyle areaStyle;
    public boolean labelVisible;

    public RadarData(String key, List<Double> values, int color, XEnum.DataAreaStyle areaStyle) {
        this.key = key;
        this.values = values;
        this.color = color;
        this.areaStyle = areaStyle;
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
    }
}
