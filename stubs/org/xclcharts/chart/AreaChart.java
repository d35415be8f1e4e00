/* Stand-in for XCL-Charts' AreaChart: keeps categories and data source, draws nothing. */
package org.xclcharts.chart;

import java.util.List;

import org.xclcharts.renderer.AxesChart;

public class AreaChart extends AxesChart {
    public List<String> categories;
    public List<AreaData> dataSource;

    public void setCategories(List<String> labels) {
        categories = labels;
    }

    public void setDataSource(List<AreaData> data) {
        dataSource = data;
    }
}
