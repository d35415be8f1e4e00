/* Stand-in for XCL-Charts' LineChart: keeps categories and data source, draws nothing. */
package org.xclcharts.chart;

import java.util.List;

import org.xclcharts.renderer.AxesChart;

public class LineChart extends AxesChart {
    public List<String> categories;
    public List<LineData> dataSource;

    public void setCategories(List<String> labels) {
        categories = labels;
    }

    public void setDataSource(List<LineData> data) {
        dataSource = data;
    }
}
