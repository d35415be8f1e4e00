/* Stand-in for XCL-Charts' LineChart (obfuscated e.b.a.s): keeps categories and data source, draws nothing. */
package e.b.a;

import java.util.List;

public class s extends AxesChart {
    public List<String> categories;
    public List<t> dataSource;

    /** setCategories */
    public void c(List<String> labels) {
        categories = labels;
    }

    /** setDataSource */
    public void d(List<t> data) {
        dataSource = data;
    }
}
