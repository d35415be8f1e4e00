/* Stand-in for XCL-Charts' SplineData: keeps what it is given. */
package org.xclcharts.chart;

import java.util.List;

public class SplineData {
    public final String key;
    public final List<PointD> points;
    public final int color;

    public SplineData(String key, List<PointD> points, int color) {
        this.key = key;
        this.points = points;
        this.color = color;
    }
}
