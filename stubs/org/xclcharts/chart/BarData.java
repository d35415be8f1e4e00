/* Stand-in for XCL-Charts' BarData: keeps what it is given. */
package org.xclcharts.chart;

import java.util.List;

public class BarData {
    public final String key;
    public final List<Double> values;
    public final Integer color;

    public BarData(String key, List<Double> values, Integer color) {
        this.key = key;
        this.values = values;
        this.color = color;
    }
}
