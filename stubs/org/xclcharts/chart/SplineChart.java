/* Stand-in for XCL-Charts' SplineChart: keeps categories, data source and x range, draws nothing. */
package org.xclcharts.chart;

import java.util.List;

import org.xclcharts.renderer.AxesChart;

public class SplineChart extends AxesChart {
    public List<String> categories;
    public List<SplineData> dataSource;
    public double categoryAxisMax;
    public double categoryAxisMin;

    public void setCategories(List<String> labels) {
        categories = labels;
    }

    public void setDataSource(List<SplineData> data) {
        dataSource = data;
    }

    public void setCategoryAxisMax(double max) {
        categoryAxisMax = max;
    }

    public void setCategoryAxisMin(double min) {
        categoryAxisMin = min;
    }
}
