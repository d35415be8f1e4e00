/* Stand-in for XCL-Charts' RadarChart (obfuscated e.b.a.z): keeps categories, data source and size, draws nothing. */
package e.b.a;

import android.graphics.Paint;

import java.util.List;

public class z extends XChart {
    public List<String> categories;
    public List<a0> dataSource;
    public final Paint linePaint = new Paint();
    public final DataAxis dataAxis = new DataAxis();

    /** setCategories */
    public void a(List<String> labels) {
        categories = labels;
    }

    /** setDataSource */
    public void b(List<a0> data) {
        dataSource = data;
    }

    /** getLinePaint */
    public Paint c0() {
        return linePaint;
    }

    /** getDataAxis (2.4 would name it f0) */
    public DataAxis g0() {
        return dataAxis;
    }

    /** setChartRange(width, height) */
    public void d(float w, float hgt) {
        width = w;
        height = hgt;
    }
}
