/* Stand-in for XCL-Charts' BarChart (obfuscated e.b.a.e): keeps categories and data source, draws nothing. */
package e.b.a;

import java.util.List;

public class e extends AxesChart {
    public List<String> categories;
    public List<g> dataSource;

    /** setCategories */
    public void c(List<String> labels) {
        categories = labels;
    }

    /** setDataSource */
    public void d(List<g> data) {
        dataSource = data;
    }
}
