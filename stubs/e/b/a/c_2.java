/* Stand-in for XCL-Charts' AreaChart (obfuscated e.b.a.c_2): keeps categories and data source, draws nothing. */
package e.b.a;

import java.util.List;

public class c_2 extends AxesChart {
    public List<String> categories;
    public List<d_2> dataSource;

    /** setCategories */
    public void c(List<String> labels) {
        categories = labels;
    }

    /** setDataSource */
    public void d(List<d_2> data) {
        dataSource = data;
    }
}
