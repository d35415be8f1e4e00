/* Stand-in for XCL-Charts' LineData: keeps what it is given. */
package org.xclcharts.chart;

import java.util.List;

public class LineData {
    public final String key;
    public final List<Double> values;
    public final int color;

    public LineData(String key, List<Double> values, int color) {
        this.key = key;
        this.values = values;
        this.color = color;
    }
}
