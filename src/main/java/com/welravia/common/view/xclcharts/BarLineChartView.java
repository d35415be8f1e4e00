/*
 * Fills the bar-and-line chart held by BaseBarLineChartView from a sorted map. setData clears the
 * four data lists the base class exposes and refills them with one label, one bar value and one
 * line value per entry. It then gives both charts the same data-axis maximum and step, so bars and
 * line share one scale, and requests a redraw.
 */
package com.welravia.common.view.xclcharts;

import android.content.Context;
import android.util.AttributeSet;

import app.main.R;

import org.xclcharts.chart.BarData;
import org.xclcharts.chart.LineData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class BarLineChartView extends BaseBarLineChartView {

    public BarLineChartView(Context context) {
        super(context);
    }


    public BarLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * One category: its axis label, bar height and line point. Both values must be non-null,
     * because setData unboxes them with doubleValue().
     */
    public static class BarLineEntry {
        public String label;
        public Double barValue;
        public Double lineValue;
    }

    /**
     * Returns the axis maximum it applied. Each entry is inserted at index 0, so the chart shows
     * the map's keys in descending order: keys "a", "b", "c" appear as c, b, a. The loop's update
     * clause runs after the body, so it reads the entry just fetched. maxValue starts at 0, so
     * all-negative data still gives the axis floor of 4.
     */
    public double setData(TreeMap<String, BarLineEntry> valueMap) {
        this.getChartDataBarX().clear();
        this.getChartDataLineX().clear();
        this.getChartDataBarY().clear();
        this.getChartDataLineY().clear();

        ArrayList<Double> batValueList = new ArrayList<>();
        ArrayList<Double> lineValueList = new ArrayList<>();
        double maxValue = 0.0D;

        BarLineEntry entry;
        for(Iterator<String> keyIterator = valueMap.keySet().iterator(); keyIterator.hasNext(); maxValue = Math.max(Math.max(entry.barValue.doubleValue(), entry.lineValue.doubleValue()), maxValue)) {
            String key = keyIterator.next();
            entry = valueMap.get(key);
            this.getChartDataBarX().add(0, entry.label);
            this.getChartDataLineX().add(0, entry.label);
            batValueList.add(0, entry.barValue);
            lineValueList.add(0, entry.lineValue);
        }

        BarData barData = new BarData("", batValueList, Integer.valueOf(getResources().getColor(R.color.green43)));
        this.getChartDataBarY().add(barData);
        LineData lineData = new LineData("", lineValueList, this.getResources().getColor(R.color.red));
        this.getChartDataLineY().add(lineData);

        // axis maximum: 1.2 times the largest value, rounded to a multiple of 4, at least 4
        int quarterSteps = (int)(maxValue * 1.2D / 4.0D + 0.5D);
        // For maxValue 10, quarterSteps is (int)(3.0 + 0.5) = 3, so axisMax is 12 and each of the
        // eight steps is 1.5. An empty map gives 0 steps and so the floor of 4.
        double axisMax = Math.max(4, quarterSteps * 4);

        this.getvChartBar().getDataAxis().setAxisMax(axisMax);
        this.getvChartBar().getDataAxis().setAxisSteps(axisMax / 8.0D);
        this.getvChartLine().getDataAxis().setAxisMax(axisMax);
        this.getvChartLine().getDataAxis().setAxisSteps(axisMax / 8.0D);

        this.invalidate();
        return axisMax;
    }
}
