/* Stand-in for XCL-Charts' RadarChart: keeps categories, data source and size, draws nothing. */
package org.xclcharts.chart;

import android.graphics.Paint;

import java.util.List;

import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.axis.DataAxis;

public class RadarChart extends XChart {
    public List<String> categories;
    public List<RadarData> dataSource;
    public final Paint linePaint = new Paint();
    public final DataAxis dataAxis = new DataAxis();

    public void setCategories(List<String> labels) {
        categories = labels;
    }

    public void setDataSource(List<RadarData> data) {
        dataSource = data;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public void setChartRange(float w, float hgt) {
        width = w;
        height = hgt;
    }
}
