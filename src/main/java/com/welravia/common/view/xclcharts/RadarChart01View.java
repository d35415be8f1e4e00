package com.welravia.common.view.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import e.b.a.a0;
import e.b.a.z;
import e.b.e.a_2;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RadarChart01View extends a_2 {

  private String tag = "RadarChart01View";

  private z radarChart = new z();

  private List<String> labels = new LinkedList<String>();
  private List<a0> dataSeries = new LinkedList<a0>();

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public RadarChart01View(Context context) {
    super(context);
    // Every constructor adds the same five labels, so the label count does not depend on how the
    // view is inflated.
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
  public void a(Canvas canvas) {
    try {
      // Drawing errors are only logged, so a failed draw leaves the view blank instead of
      // crashing.
      radarChart.a(canvas);
    } catch (Exception e) {
      Log.e(tag, e.toString());
    }
  }

  //雷达图
  public void refreshChart() {
    // Failures here are logged and swallowed as well.
    try {
      radarChart.b(0f, 0f, 0f, 0f);
      radarChart.a(labels);
      radarChart.b(dataSeries);
      //设置最大值
      radarChart.g0().a(100d);
      //设置最小值
      radarChart.g0().c(radarChart.g0().z());
      radarChart.c0().setStrokeWidth(2);
      radarChart.g0().f();

    } catch (Exception e) {
      Log.e(tag, e.toString());
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    radarChart.d(w, h);
  }

  public void setDataSet(List<Double> data) {
    // Clearing first means each call leaves exactly one series.
    dataSeries.clear();
    a0 maSeries = new a0("",
        data,
        Color.rgb(234, 83, 71), e.b.d.h.j.FILL);
    maSeries.a(false);

    dataSeries.add(maSeries);
  }
}
