package com.welravia.common.view.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import e.b.a.g;
import e.b.a.s;
import e.b.a.t;

import java.util.LinkedList;
import java.util.List;

/**
 * 柱状图和折线图叠加显示：先画柱状图，再画折线图。
 * 子类往四个数据列表里填数据，然后 invalidate。
 */
public class BaseBarLineChartView extends e.b.e.b_2 {
    private e.b.a.e chartBar = new e.b.a.e();
    private s chartLine = new s();
    private List<String> chartDataBarX = new LinkedList<String>();
    private List<String> chartDataLineX = new LinkedList<String>();
    private List<g> chartDataBarY = new LinkedList<g>();
    private List<t> chartDataLineY = new LinkedList<t>();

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
        chartBar.c(chartDataBarX);
        chartBar.d(chartDataBarY);
        chartLine.c(chartDataLineX);
        chartLine.d(chartDataLineY);
        // 折线图叠在柱状图上，只保留柱状图的坐标轴和网格
        chartLine.B().h();
        chartLine.B().j();
        chartLine.g0().e();
        chartLine.l0().e();
        chartLine.C().g();
        chartBar.C().g();
    }

    public List<String> getChartDataBarX() {
        return chartDataBarX;
    }

    public List<String> getChartDataLineX() {
        return chartDataLineX;
    }

    public List<g> getChartDataBarY() {
        return chartDataBarY;
    }

    public List<t> getChartDataLineY() {
        return chartDataLineY;
    }

    public e.b.a.e getvChartBar() {
        return chartBar;
    }

    public s getvChartLine() {
        return chartLine;
    }

    @Override
    public void a(Canvas canvas) {
        try {
            chartBar.a(0.0F, 0.0F, getWidth(), getHeight());
            chartBar.a(canvas);
            chartLine.a(0.0F, 0.0F, getWidth(), getHeight());
            chartLine.a(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
