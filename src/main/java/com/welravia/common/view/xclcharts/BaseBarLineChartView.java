/*
 * Draws a bar chart and a line chart onto the same canvas, both stretched over the whole view, so
 * the line appears over the bars. Each chart is bound once, at construction, to its own category
 * list and data list. The getters hand out these live lists, so filling them and invalidating is
 * enough to change what is drawn. The line chart's grid, axes and legend are hidden, so only the
 * bar chart's frame shows.
 */
package com.welravia.common.view.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.chart.LineChart;
import org.xclcharts.chart.LineData;
import org.xclcharts.view.GraphicalView;

import java.util.LinkedList;
import java.util.List;

/**
 * 柱状图和折线图叠加显示：先画柱状图，再画折线图。
 * 子类往四个数据列表里填数据，然后 invalidate。
 */
public class BaseBarLineChartView extends GraphicalView {
    private BarChart chartBar = new BarChart();
    private LineChart chartLine = new LineChart();
    /**
     * These four list instances are passed to the charts in initChart and are never replaced, so
     * callers must change their contents rather than assign new lists.
     */
    private List<String> chartDataBarX = new LinkedList<String>();
    private List<String> chartDataLineX = new LinkedList<String>();
    private List<BarData> chartDataBarY = new LinkedList<BarData>();
    private List<LineData> chartDataLineY = new LinkedList<LineData>();

    public BaseBarLineChartView(Context context) {
        super(context);
        initChart();
    }

    public BaseBarLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    public BaseBarLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChart();
    }

    private void initChart() {
        // 两个图表共用同一组列表实例，子类只改列表内容
        chartBar.setCategories(chartDataBarX);
        chartBar.setDataSource(chartDataBarY);
        chartLine.setCategories(chartDataLineX);
        chartLine.setDataSource(chartDataLineY);
        // 折线图叠在柱状图上，只保留柱状图的坐标轴和网格
        chartLine.getPlotGrid().hideHorizontalLines();
        chartLine.getPlotGrid().hideVerticalLines();
        chartLine.getCategoryAxis().hide();
        chartLine.getDataAxis().hide();
        chartLine.getPlotLegend().hide();
        chartBar.getPlotLegend().hide();
    }

    public List<String> getChartDataBarX() {
        return chartDataBarX;
    }

    public List<String> getChartDataLineX() {
        return chartDataLineX;
    }

    public List<BarData> getChartDataBarY() {
        return chartDataBarY;
    }

    public List<LineData> getChartDataLineY() {
        return chartDataLineY;
    }

    /**
     * Returns the chart object itself, for styling beyond what the data lists control.
     */
    public BarChart getvChartBar() {
        return chartBar;
    }

    public LineChart getvChartLine() {
        return chartLine;
    }

    @Override
    public void render(Canvas canvas) {
        try {
            // Both charts get the full view bounds on every render, so they follow size changes
            // and share one drawing area. The bar chart is drawn first, which puts the line on
            // top.
            chartBar.setChartRange(0.0F, 0.0F, getWidth(), getHeight());
            chartBar.render(canvas);
            chartLine.setChartRange(0.0F, 0.0F, getWidth(), getHeight());
            chartLine.render(canvas);
        } catch (Exception e) {
            // Any exception during rendering is printed and swallowed, so that frame may be partly
            // drawn but the view keeps running.
            e.printStackTrace();
        }
    }
}
