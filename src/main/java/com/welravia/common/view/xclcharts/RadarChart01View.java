/*
 * A custom view that draws a filled radar chart with one data series and five spokes, using the
 * XCLCharts library. Callers pass values through setDataSet, then call refreshChart to hand the
 * shared label and series lists to the chart and set up its axis. render draws the configured
 * chart. onSizeChanged keeps the chart's drawing range equal to the view's size.
 */
package com.welravia.common.view.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import org.xclcharts.chart.RadarChart;
import org.xclcharts.chart.RadarData;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RadarChart01View extends ChartView {

  private String tag = "RadarChart01View";

  private RadarChart radarChart = new RadarChart();

  private List<String> labels = new LinkedList<String>();
  private List<RadarData> dataSeries = new LinkedList<RadarData>();

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public RadarChart01View(Context context) {
    super(context);
    // Five category entries give the radar five spokes.
    labels.addAll(Arrays.asList("", "", "", "", ""));
  }

  public RadarChart01View(Context context, AttributeSet attrs) {
    super(context, attrs);

    labels.addAll(Arrays.asList("", "", "", "", ""));
  }

  public RadarChart01View(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    labels.addAll(Arrays.asList("", "", "", "", ""));
  }

  @Override
  public void render(Canvas canvas) {
    try {
      // Library exceptions are logged instead of thrown, so a failed draw does not crash the view.
      radarChart.render(canvas);
    } catch (Exception e) {
      Log.e(tag, e.toString());
    }
  }

  //雷达图
  public void refreshChart() {
    try {
      radarChart.setPadding(0f, 0f, 0f, 0f);
      radarChart.setCategories(labels);
      radarChart.setDataSource(dataSeries);
      //设置最大值
      radarChart.getDataAxis().setAxisMax(100d);
      //设置最小值
      radarChart.getDataAxis().setAxisSteps(radarChart.getDataAxis().getAxisSteps());
      radarChart.getLinePaint().setStrokeWidth(2);
      radarChart.getDataAxis().hideAxisLabels();

    } catch (Exception e) {
      Log.e(tag, e.toString());
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Without this the chart has no drawing area.
    radarChart.setChartRange(w, h);
  }

  public void setDataSet(List<Double> data) {
    // Clearing first keeps exactly one series, so repeated calls replace the data instead of
    // stacking it.
    dataSeries.clear();
    RadarData maSeries = new RadarData("",
        data,
        Color.rgb(234, 83, 71), XEnum.DataAreaStyle.FILL);
    // Value labels stay hidden on the filled area.
    maSeries.setLabelVisible(false);

    dataSeries.add(maSeries);
  }
}
