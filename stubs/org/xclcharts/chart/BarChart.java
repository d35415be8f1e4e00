/* Stand-in for XCL-Charts' BarChart: keeps categories and data source, draws nothing. */
package org.xclcharts.chart;

import java.util.List;

import org.xclcharts.renderer.AxesChart;

public class BarChart extends AxesChart {
    public List<String> categories;
    public List<BarData> dataSource;

    public void setCategories(List<String> labels) {
        categories = labels;
    }

    public void setDataSource(List<BarData> data) {
        dataSource = data;
    }
}
