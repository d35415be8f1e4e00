/*
 * Draws an area series with ring dots and a spline series on top of each other, as two xclcharts
 * charts rendered onto one canvas. The constructors configure both charts once and hand them the
 * shared labels list and the series lists by reference. setData later clears and refills those
 * same lists, computes one data-axis maximum for both charts, and moves the upper mark line to it.
 * render gives both charts the same rectangle and padding and draws the area chart first, so the
 * spline lies over it and the two plot areas coincide.
 */
package com.welravia.common.view.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.main.R;

import org.xclcharts.chart.AreaChart;
import org.xclcharts.chart.AreaData;
import org.xclcharts.chart.CustomLineData;
import org.xclcharts.chart.PointD;
import org.xclcharts.chart.SplineChart;
import org.xclcharts.chart.SplineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.info.AnchorDataPoint;
import org.xclcharts.view.GraphicalView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class FuelBarChartView extends GraphicalView {
    /**
     * Area chart that plots the first value of each item and draws under lineChart.
     */
    private AreaChart barChart = new AreaChart();
    private SplineChart lineChart = new SplineChart();
    /**
     * Category labels shared by both charts. setData refills this list in place, so both charts
     * see the same categories.
     */
    private LinkedList<String> labels = new LinkedList<>();
    private LinkedList<AreaData> ringSeries = new LinkedList<>();
    /**
     * Two horizontal reference lines created by initBarChart. Index 1 is the upper line, which
     * setData moves to the axis maximum.
     */
    private List<CustomLineData> markLines = new LinkedList<>();
    private LinkedList<SplineData> lineSeries = new LinkedList<>();
    private TreeMap<String, ChartItem> dataMap;

    public FuelBarChartView(Context context) {
        super(context);
        // Both charts are configured here, before any setData call, and setData depends on the
        // mark lines created during this step.
        this.init();
    }

    public FuelBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public FuelBarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    /**
     * Styles the area chart: vertical grid lines, hidden data axis and legend, category labels
     * under the plot, horizontal panning and tap listening. All of this runs in one try block, so
     * an exception stops the rest of the setup, including the mark lines that setData later reads
     * at index 1.
     */
    private void initBarChart() {
        try {
            this.barChart.setCategories(this.labels);
            this.barChart.setDataSource(this.ringSeries);
            this.barChart.setPlotPanMode(XEnum.PanMode.HORIZONTAL);
            this.barChart.getPlotGrid().showVerticalLines();
            this.barChart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.px_1));
            this.barChart.getPlotGrid().getVerticalLinePaint().setColor(this.getResources().getColor(R.color.white_5));
            this.barChart.getDataAxis().hideAxisLine();
            this.barChart.getDataAxis().hideTickMarks();
            this.barChart.getDataAxis().hide();
            this.barChart.getCategoryAxis().hideAxisLine();
            this.barChart.getCategoryAxis().hideTickMarks();
            this.barChart.getClipExt().setExtLeft(this.getResources().getDimensionPixelSize(R.dimen.px_30));
            this.barChart.getClipExt().setExtRight(this.getResources().getDimensionPixelSize(R.dimen.px_30));
            this.barChart.getPlotLegend().hide();
            this.barChart.getPlotLegend().getPaint().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
            this.barChart.ActiveListenItemClick();
            this.barChart.extPointClickRange(5);
            this.barChart.getCategoryAxis().getTickLabelPaint().setColor(this.getResources().getColor(R.color.white_20));
            this.barChart.getCategoryAxis().getTickLabelPaint().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
            this.barChart.getCategoryAxis().setTickLabelMargin(this.getResources().getDimensionPixelSize(R.dimen.px_22));
            // Parses the tick text back to a number and prints it again with one decimal.
            // DecimalFormat rounds half-even, so "3.75" becomes "3.8".
            this.barChart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
                @Override
                public String textFormatter(String label) {
                    Double i = Double.parseDouble(label);
                    return (new DecimalFormat("#0.0")).format(i);
                }
            });
            // Dot labels over each area point use the same one-decimal pattern, so 12.34 shows as
            // "12.3".
            this.barChart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
                @Override
                public String doubleFormatter(Double value) {
                    return (new DecimalFormat("#0.0")).format(value);
                }
            });
            // Lower mark line at value 0, the baseline of the plot.
            CustomLineData markLine1 = new CustomLineData("", 0.0D, this.getResources().getColor(R.color.white_5), this.getResources().getDimensionPixelSize(R.dimen.px_1));
            markLine1.setCustomLineCap(XEnum.DotStyle.CROSS);
            markLine1.setLabelHorizontalPostion(Paint.Align.CENTER);
            markLine1.setLabelOffset(0);
            markLine1.getLineLabelPaint().setColor(-65536);
            this.markLines.add(markLine1);
            this.barChart.setCustomLines(this.markLines);
            // Upper mark line. The 100 is only a starting value, because setData overwrites it
            // with the computed axis maximum.
            CustomLineData markLine11 = new CustomLineData("", 100.0D, this.getResources().getColor(R.color.white_5), this.getResources().getDimensionPixelSize(R.dimen.px_1));
            markLine11.setCustomLineCap(XEnum.DotStyle.CROSS);
            markLine11.setLabelHorizontalPostion(Paint.Align.CENTER);
            markLine11.setLabelOffset(0);
            markLine11.getLineLabelPaint().setColor(-65536);
            this.markLines.add(markLine11);
            this.barChart.setCustomLines(this.markLines);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the spline chart as a transparent overlay: both axes, all grid lines and the legend
     * are hidden, and panning is turned off. Its data axis starts at 40 with step 5 until setData
     * replaces them. Only the area chart shows category labels and grid lines.
     */
    private void initLineChart() {
        try {
            this.setLayerType(1, null);

            this.lineChart.getDataAxis().setHorizontalTickAlign(Paint.Align.RIGHT);
            this.lineChart.setCategories(this.labels);
            this.lineChart.setDataSource(this.lineSeries);
            this.lineChart.getDataAxis().setAxisMax(40.0D);
            this.lineChart.getDataAxis().setAxisSteps(5.0D);
            this.lineChart.getPlotGrid().hideHorizontalLines();
            this.lineChart.getPlotGrid().hideVerticalLines();
            this.lineChart.getPlotGrid().getVerticalLinePaint().setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.px_1));
            this.lineChart.getPlotGrid().getVerticalLinePaint().setColor(this.getResources().getColor(R.color.transparent));
            this.lineChart.getCategoryAxis().hideAxisLabels();
            this.lineChart.getCategoryAxis().hideAxisLine();
            this.lineChart.getCategoryAxis().hideTickMarks();
            this.lineChart.getCategoryAxis().hide();
            this.lineChart.getDataAxis().hideAxisLine();
            this.lineChart.getDataAxis().hideTickMarks();
            this.lineChart.getDataAxis().hide();
            this.lineChart.getCategoryAxis().getTickLabelPaint().setTextAlign(Paint.Align.LEFT);
            this.lineChart.getPlotLegend().hide();
            this.lineChart.getPlotLegend().getPaint().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
            this.lineChart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
            this.lineChart.disableHighPrecision();
            List<AnchorDataPoint> legends = new ArrayList<>();
            AnchorDataPoint ds2 = new AnchorDataPoint(2, 0, XEnum.AnchorStyle.RECT);
            ds2.setAlpha(200);
            ds2.setBgColor(-65536);
            ds2.setAreaStyle(XEnum.DataAreaStyle.FILL);
            AnchorDataPoint ds1 = new AnchorDataPoint(1, 1, XEnum.AnchorStyle.CIRCLE);
            ds1.setBgColor(-7829368);
            AnchorDataPoint ds0 = new AnchorDataPoint(0, 2, XEnum.AnchorStyle.RECT);
            ds0.setBgColor(-16776961);
            legends.add(ds2);
            legends.add(ds1);
            legends.add(ds0);
            this.lineChart.disablePanMode();
        } catch (Exception e) {
        }

    }

    private void initCharts() {
        this.initBarChart();
        this.initLineChart();
    }

    private void init() {
        this.initCharts();
    }

    /**
     * Padding in pixels shared by both charts, taken from dimension resources: px_30 for the first
     * three entries and px_52 for the last. The entries are passed in this order to setPadding.
     */
    private int[] getBarLnDefaultSpadding() {
        int[] ret = new int[]{this.getResources().getDimensionPixelSize(R.dimen.px_30), this.getResources().getDimensionPixelSize(R.dimen.px_30), this.getResources().getDimensionPixelSize(R.dimen.px_30), this.getResources().getDimensionPixelSize(R.dimen.px_52)};
        return ret;
    }

    /**
     * Rebuilds both series from valueMap in ascending key order and returns the data-axis maximum
     * it applied. Each ChartItem needs a label and at least two non-null values: values[0] feeds
     * the area and values[1] the spline. maxValue starts at 0, so the maximum is 1.2 times the
     * largest value, or 0 when no value is positive. For example, a largest value of 25 gives 30
     * with steps of 3.75.
     */
    public double setData(TreeMap<String, ChartItem> valueMap) {
        this.labels.clear();
        this.ringSeries.clear();
        this.lineSeries.clear();
        ArrayList<PointD> linevalues = new ArrayList<>();
        ArrayList<Double> barvalues = new ArrayList<>();
        double maxValue = 0.0D;
        int cnt = 0;

        // cnt counts the entries and is also the x coordinate of each spline point. The points
        // therefore fall at 0, 1, 2 and so on, matching the category positions of the area chart.
        for(Iterator<String> keyIterator = valueMap.keySet().iterator(); keyIterator.hasNext(); ++cnt) {
            String key = keyIterator.next();
            ChartItem item = valueMap.get(key);
            this.labels.add(item.label);
            barvalues.add(item.values[0]);
            PointD point = new PointD(cnt, item.values[1].doubleValue());
            linevalues.add(point);
            maxValue = Math.max(Math.max(item.values[0].doubleValue(), item.values[1].doubleValue()), maxValue);
        }

        AreaData ringData = new AreaData("我的油耗", barvalues, this.getResources().getColor(R.color.orangeFF), this.getResources().getColor(R.color.orangeFF_20), this.getResources().getColor(R.color.orangeFF_00));
        ringData.setLabelVisible(true);
        ringData.setDotStyle(XEnum.DotStyle.RING2);
        ringData.getDotLabelPaint().setTextAlign(Paint.Align.CENTER);
        ringData.getDotLabelPaint().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
        ringData.getDotLabelPaint().setColor(this.getResources().getColor(R.color.white_20));
        ringData.getLabelOptions().setOffsetY(this.getResources().getDimensionPixelSize(R.dimen.px_5));
        ringData.getLabelOptions().hideBackground();
        ringData.getLabelOptions().hideBorder();
        ringData.setApplayGradient(true);
        ringData.setGradientDirection(XEnum.Direction.VERTICAL);
        this.ringSeries.add(ringData);
        SplineData lineData = new SplineData("车友平均油耗", linevalues, this.getResources().getColor(R.color.red));
        this.lineSeries.add(lineData);
        double axisMax = maxValue * 1.2D;
        this.barChart.setCategories(this.labels);
        this.barChart.setDataSource(this.ringSeries);
        this.barChart.getDataAxis().setAxisMax(axisMax);
        this.barChart.getDataAxis().setAxisSteps(axisMax / 8.0D);
        this.lineChart.getDataAxis().setAxisMax(axisMax);
        this.lineChart.getDataAxis().setAxisSteps(axisMax / 8.0D);
        // Spline x values run from 0 to cnt-1, so the category range is set to exactly that span:
        // three items give 0 to 2. With no items, both ends are 0.
        if(cnt > 0) {
            this.lineChart.setCategoryAxisMax((double)(cnt - 1));
        } else {
            this.lineChart.setCategoryAxisMax(0.0D);
        }

        this.lineChart.setCategoryAxisMin(0.0D);
        // Moves the upper mark line to the new axis maximum so that it marks the top of the plot,
        // then passes the list to the area chart again.
        this.markLines.get(1).setValue(Double.valueOf(axisMax));
        this.barChart.setCustomLines(this.markLines);
        // Requests a redraw; render does the drawing.
        this.invalidate();
        return axisMax;
    }

    /**
     * Both charts get the same range and padding, so their plots overlap exactly, and the area
     * chart is drawn first so the spline appears on top. The size comes from the layout params
     * rather than the measured size, so the view needs exact pixel width and height there:
     * MATCH_PARENT or WRAP_CONTENT are negative constants. The px_10 dimension is left free at the
     * bottom.
     */
    @Override
    public void render(Canvas canvas) {
        try {
            this.barChart.setChartRange(0.0F, 0.0F, this.getLayoutParams().width, this.getLayoutParams().height - this.getResources().getDimensionPixelSize(R.dimen.px_10));
            int[] padding = this.getBarLnDefaultSpadding();
            this.barChart.setPadding(padding[0], padding[1], padding[2], padding[3]);
            this.barChart.render(canvas);
            this.lineChart.setChartRange(0.0F, 0.0F, this.getLayoutParams().width, this.getLayoutParams().height - this.getResources().getDimensionPixelSize(R.dimen.px_10));
            this.lineChart.setPadding(padding[0], padding[1], padding[2], padding[3]);
            this.lineChart.render(canvas);
        } catch (Exception e) {
        }
    }
}
