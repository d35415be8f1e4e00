/* Stand-in for XCL-Charts' PointD: an (x, y) pair. */
package org.xclcharts.chart;

public class PointD {
    public final double x;
    public final double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
