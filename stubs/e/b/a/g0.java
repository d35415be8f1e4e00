/* Stand-in for XCL-Charts' SplineChart (obfuscated e.b.a.g0): keeps categories, data source and x range, draws nothing. */
package e.b.a;

import java.util.List;

public class g0 extends AxesChart {
    public List<String> categories;
    public List<h0> dataSource;
    public double categoryAxisMax;
    public double categoryAxisMin;

    /** setCategories */
    public void c(List<String> labels) {
        categories = labels;
    }

    /** setDataSource */
    public void e(List<h0> data) {
        dataSource = data;
    }

    /** setCategoryAxisMax */
    public void c(double max) {
        categoryAxisMax = max;
    }

    /** setCategoryAxisMin */
    public void d(double min) {
        categoryAxisMin = min;
    }
}
