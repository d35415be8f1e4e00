package com.welravia.common.view.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.main.R;

import e.b.a.g0;
import e.b.a.h0;
import e.b.a.k;
import e.b.a.y;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * Draws two charts over one another on every frame, barChart first and then lineChart. Here the
 * line points carry explicit x positions.
 */
public class FuelBarChartView extends e.b.e.b_2 {
    private e.b.a.c_2 barChart = new e.b.a.c_2();
    private g0 lineChart = new g0();
    private LinkedList<String> labels = new LinkedList<>();
    private LinkedList<e.b.a.d_2> ringSeries = new LinkedList<>();
    private List<k> markLines = new LinkedList<>();
    private LinkedList<h0> lineSeries = new LinkedList<>();
    private TreeMap<String, ChartItem> dataMap;

    public FuelBarChartView(Context context) {
        super(context);
        // init has to run after super(...) returns, because the chart and list fields are only
        // assigned once the superclass constructor has finished.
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

    private void initBarChart() {
        // An exception here is printed and every later step is skipped. markLines can then hold
        // fewer than two lines, and setData's get(1) throws.
        try {
            this.barChart.c(this.labels);
            this.barChart.d(this.ringSeries);
            this.barChart.a(e.b.d.h.y.HORIZONTAL);
            this.barChart.B().r();
            this.barChart.B().e().setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.px_1));
            this.barChart.B().e().setColor(this.getResources().getColor(R.color.white_5));
            this.barChart.l0().g();
            this.barChart.l0().h();
            this.barChart.l0().e();
            this.barChart.g0().g();
            this.barChart.g0().h();
            this.barChart.i0().b(this.getResources().getDimensionPixelSize(R.dimen.px_30));
            this.barChart.i0().c(this.getResources().getDimensionPixelSize(R.dimen.px_30));
            this.barChart.C().g();
            this.barChart.C().d().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
            this.barChart.R();
            this.barChart.c(5);
            this.barChart.g0().b().setColor(this.getResources().getColor(R.color.white_20));
            this.barChart.g0().b().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
            this.barChart.g0().a(this.getResources().getDimensionPixelSize(R.dimen.px_22));
            this.barChart.l0().a(new e.b.b.e_2() {
                @Override
                public String a(String label) {
                    // The label must parse as a double, or NumberFormatException is thrown. "#0.0"
                    // keeps one decimal, rounding half-even: 7.25 gives "7.2" and 40 gives "40.0".
                    Double i = Double.parseDouble(label);
                    return (new DecimalFormat("#0.0")).format(i).toString();
                }
            });
            this.barChart.a(new e.b.b.d_2() {
                @Override
                public String a(Double value) {
                    return (new DecimalFormat("#0.0")).format(value).toString();
                }
            });
            k markLine1 = new k("", 0.0D, this.getResources().getColor(R.color.white_5), this.getResources().getDimensionPixelSize(R.dimen.px_1));
            markLine1.a(e.b.d.h.l.CROSS);
            markLine1.a(Paint.Align.CENTER);
            markLine1.b(0);
            markLine1.i().setColor(-65536);
            this.markLines.add(markLine1);
            this.barChart.b(this.markLines);
            // This second mark line starts at 100, and every setData call moves it to axisMax. It
            // must stay at index 1 of markLines.
            k markLine11 = new k("", 100.0D, this.getResources().getColor(R.color.white_5), this.getResources().getDimensionPixelSize(R.dimen.px_1));
            markLine11.a(e.b.d.h.l.CROSS);
            markLine11.a(Paint.Align.CENTER);
            markLine11.b(0);
            markLine11.i().setColor(-65536);
            this.markLines.add(markLine11);
            this.barChart.b(this.markLines);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initLineChart() {
        try {
            // 1 is View.LAYER_TYPE_SOFTWARE. It applies to the whole view, so it affects the bars
            // as well as the line.
            this.setLayerType(1, null);

            this.lineChart.l0().a(Paint.Align.RIGHT);
            this.lineChart.c(this.labels);
            this.lineChart.e(this.lineSeries);
            this.lineChart.l0().a(40.0D);
            this.lineChart.l0().c(5.0D);
            this.lineChart.B().h();
            this.lineChart.B().j();
            this.lineChart.B().e().setStrokeWidth(this.getResources().getDimensionPixelSize(R.dimen.px_1));
            this.lineChart.B().e().setColor(this.getResources().getColor(R.color.transparent));
            this.lineChart.g0().f();
            this.lineChart.g0().g();
            this.lineChart.g0().h();
            this.lineChart.g0().e();
            this.lineChart.l0().g();
            this.lineChart.l0().h();
            this.lineChart.l0().e();
            this.lineChart.g0().b().setTextAlign(Paint.Align.LEFT);
            this.lineChart.C().g();
            this.lineChart.C().d().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
            this.lineChart.C().a(e.b.d.h.o.RIGHT);
            this.lineChart.b();
            List<e.b.d.k.a_2> legends = new ArrayList<>();
            e.b.d.k.a_2 ds2 = new e.b.d.k.a_2(2, 0, e.b.d.h.a_2.RECT);
            ds2.a(200);
            ds2.b(-65536);
            ds2.a(e.b.d.h.j.FILL);
            e.b.d.k.a_2 ds1 = new e.b.d.k.a_2(1, 1, e.b.d.h.a_2.CIRCLE);
            ds1.b(-7829368);
            e.b.d.k.a_2 ds0 = new e.b.d.k.a_2(0, 2, e.b.d.h.a_2.RECT);
            ds0.b(-16776961);
            legends.add(ds2);
            legends.add(ds1);
            legends.add(ds0);
            this.lineChart.c();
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

    private int[] getBarLnDefaultSpadding() {
        // Order is left, top, right, bottom as passed at the draw call: px_30 on three sides and
        // px_52 on the last. Both charts get the same array.
        int[] ret = new int[]{this.getResources().getDimensionPixelSize(R.dimen.px_30), this.getResources().getDimensionPixelSize(R.dimen.px_30), this.getResources().getDimensionPixelSize(R.dimen.px_30), this.getResources().getDimensionPixelSize(R.dimen.px_52)};
        return ret;
    }

    /**
     * Rebuilds all series in valueMap's key order and returns the maximum given to both charts.
     * Every item needs non-null values[0] and values[1], because doubleValue on a null throws.
     */
    public double setData(TreeMap<String, ChartItem> valueMap) {
        // These lists are cleared in place, so they stay the same instances that init passed to
        // the charts.
        this.labels.clear();
        this.ringSeries.clear();
        this.lineSeries.clear();
        ArrayList<y> linevalues = new ArrayList<>();
        ArrayList<Double> barvalues = new ArrayList<>();
        double maxValue = 0.0D;
        int cnt = 0;

        // cnt goes up once per entry, so after the loop it equals the number of entries.
        for(Iterator<String> keyIterator = valueMap.keySet().iterator(); keyIterator.hasNext(); ++cnt) {
            String key = keyIterator.next();
            ChartItem item = valueMap.get(key);
            this.labels.add(item.label);
            barvalues.add(item.values[0]);
            // A point's x is its 0-based position, the same position its label and bar value take
            // in their lists. With three entries, the points get x = 0, 1 and 2.
            y point = new y(cnt, item.values[1].doubleValue());
            linevalues.add(point);
            maxValue = Math.max(Math.max(item.values[0].doubleValue(), item.values[1].doubleValue()), maxValue);
        }

        e.b.a.d_2 ringData = new e.b.a.d_2("我的油耗", barvalues, this.getResources().getColor(R.color.orangeFF), this.getResources().getColor(R.color.orangeFF_20), this.getResources().getColor(R.color.orangeFF_00));
        ringData.a(true);
        ringData.a(e.b.d.h.l.RING2);
        ringData.a().setTextAlign(Paint.Align.CENTER);
        ringData.a().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
        ringData.a().setColor(this.getResources().getColor(R.color.white_20));
        ringData.e().e(this.getResources().getDimensionPixelSize(R.dimen.px_5));
        ringData.e().c();
        ringData.e().d();
        ringData.b(true);
        ringData.a(e.b.d.h.k.VERTICAL);
        this.ringSeries.add(ringData);
        h0 lineData = new h0("车友平均油耗", linevalues, this.getResources().getColor(R.color.red));
        this.lineSeries.add(lineData);
        // maxValue starts at 0, so the result is never below 0. A largest value of 25 gives 30,
        // with a step of 3.75. An empty map gives 0.
        double axisMax = maxValue * 1.2D;
        this.barChart.c(this.labels);
        this.barChart.d(this.ringSeries);
        this.barChart.l0().a(axisMax);
        this.barChart.l0().c(axisMax / 8.0D);
        this.lineChart.l0().a(axisMax);
        this.lineChart.l0().c(axisMax / 8.0D);
        if(cnt > 0) {
            // This is the x of the last point set in the loop; with three entries it is 2. An
            // empty map passes 0 instead of -1.
            this.lineChart.c((double)(cnt - 1));
        } else {
            this.lineChart.c(0.0D);
        }

        this.lineChart.d(0.0D);
        // Index 1 is the line created at 100 in initBarChart.
        this.markLines.get(1).a(Double.valueOf(axisMax));
        this.barChart.b(this.markLines);
        this.invalidate();
        return axisMax;
    }

    @Override
    public void a(Canvas canvas) {
        try {
            // Layout params width and height are used as pixel sizes, so they must be exact
            // dimensions, not the negative MATCH_PARENT or WRAP_CONTENT. Both charts get the same
            // rectangle, less px_10 at the bottom.
            this.barChart.a(0.0F, 0.0F, this.getLayoutParams().width, this.getLayoutParams().height - this.getResources().getDimensionPixelSize(R.dimen.px_10));
            int[] padding = this.getBarLnDefaultSpadding();
            this.barChart.b(padding[0], padding[1], padding[2], padding[3]);
            this.barChart.a(canvas);
            this.lineChart.a(0.0F, 0.0F, this.getLayoutParams().width, this.getLayoutParams().height - this.getResources().getDimensionPixelSize(R.dimen.px_10));
            this.lineChart.b(padding[0], padding[1], padding[2], padding[3]);
            this.lineChart.a(canvas);
        } catch (Exception e) {
        }
    }
}
