package com.welravia.common.view.xclcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.main.R;

import e.b.a.k;
import e.b.a.s;
import e.b.a.t;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

/**
 * Draws two charts over one another on every frame, barChart first and then lineChart. Both are
 * filled by setData.
 */
public class FuelRingChartView extends e.b.e.b_2 {
    private e.b.a.c_2 barChart = new e.b.a.c_2();
    private s lineChart = new s();
    private LinkedList<String> labels = new LinkedList<>();
    private LinkedList<e.b.a.d_2> ringSeries = new LinkedList<>();
    private List<k> markLines = new LinkedList<>();
    private LinkedList<t> lineSeries = new LinkedList<>();
    private TreeMap<String, ChartItem> dataMap;

    public FuelRingChartView(Context context) {
        super(context);
        // init has to run after super(...) returns, because the chart and list fields are only
        // assigned once the superclass constructor has finished. The other constructors follow the
        // same rule.
        this.init();
    }

    public FuelRingChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public FuelRingChartView(Context context, AttributeSet attrs, int defStyle) {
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
            this.barChart.g0().g();
            this.barChart.g0().h();
            this.barChart.C().g();
            this.barChart.R();
            this.barChart.c(5);
            this.barChart.g0().b().setColor(this.getResources().getColor(R.color.white_20));
            this.barChart.g0().b().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
            this.barChart.g0().a(this.getResources().getDimensionPixelSize(R.dimen.px_22));
            this.barChart.l0().a(new e.b.b.e_2() {
                @Override
                public String a(String label) {
                    // The label must parse as a double, or NumberFormatException is thrown. "#0"
                    // rounds half-even to a whole number: 40.0 gives "40" and 12.5 gives "12".
                    Double i = Double.parseDouble(label);
                    return (new DecimalFormat("#0")).format(i).toString();
                }
            });
            this.barChart.a(new e.b.b.d_2() {
                @Override
                public String a(Double value) {
                    return (new DecimalFormat("#0")).format(value).toString();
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
            this.lineChart.d(this.lineSeries);
            this.lineChart.l0().a(40.0D);
            this.lineChart.l0().c(5.0D);
            this.lineChart.g0().e();
            this.lineChart.l0().e();
            this.lineChart.g0().b().setTextAlign(Paint.Align.LEFT);
            this.lineChart.C().g();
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
        int[] ret = new int[]{0, 0, 0, this.getResources().getDimensionPixelSize(R.dimen.px_52)};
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
        ArrayList<Double> linevalues = new ArrayList<>();
        ArrayList<Double> barvalues = new ArrayList<>();
        double maxValue = 0.0D;
        Iterator<String> keyIterator = valueMap.keySet().iterator();

        while(keyIterator.hasNext()) {
            String key = keyIterator.next();
            ChartItem item = valueMap.get(key);
            this.labels.add(item.label);
            barvalues.add(item.values[0]);
            linevalues.add(item.values[1]);
            maxValue = Math.max(Math.max(item.values[0].doubleValue(), item.values[1].doubleValue()), maxValue);
        }

        e.b.a.d_2 ringData = new e.b.a.d_2("小小熊", barvalues, this.getResources().getColor(R.color.orangeFF), this.getResources().getColor(R.color.orangeFF_20), this.getResources().getColor(R.color.orangeFF_00));
        ringData.a().setColor(Color.rgb(83, 148, 235));
        ringData.a(true);
        ringData.a(e.b.d.h.l.RING2);
        ringData.a().setTextAlign(Paint.Align.CENTER);
        ringData.a().setTextSize(this.getResources().getDimensionPixelSize(R.dimen.sp_20));
        ringData.a().setColor(this.getResources().getColor(R.color.white_10));
        ringData.e().e(30.0F);
        ringData.e().c();
        ringData.e().d();
        ringData.b(true);
        ringData.a(e.b.d.h.k.VERTICAL);
        this.ringSeries.add(ringData);
        t lineData = new t("", linevalues, this.getResources().getColor(R.color.red));
        this.lineSeries.add(lineData);
        // maxValue starts at 0, so the result is never below 0. A largest value of 25 gives 30,
        // with a step of 30 / 8 = 3.75. An empty map gives 0 and a step of 0.
        double axisMax = maxValue * 1.2D;
        this.barChart.c(this.labels);
        this.barChart.d(this.ringSeries);
        this.barChart.l0().a(axisMax);
        this.barChart.l0().c(axisMax / 8.0D);
        // The same maximum and step go to both charts, so bar and line values are drawn against
        // one scale.
        this.lineChart.l0().a(axisMax);
        this.lineChart.l0().c(axisMax / 8.0D);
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
            // dimensions. MATCH_PARENT and WRAP_CONTENT are negative constants. The bottom 10 px
            // are left out.
            this.barChart.a(0.0F, 0.0F, this.getLayoutParams().width, this.getLayoutParams().height - 10);
            // The same rectangle and padding go to both charts so that they overlap exactly.
            int[] padding = this.getBarLnDefaultSpadding();
            this.barChart.b(padding[0], padding[1], padding[2], padding[3]);
            this.barChart.a(canvas);
            this.lineChart.a(0.0F, 0.0F, this.getLayoutParams().width, this.getLayoutParams().height - 10);
            this.lineChart.b(padding[0], padding[1], padding[2], padding[3]);
            this.lineChart.a(canvas);
        } catch (Exception e) {
        }
    }
}
