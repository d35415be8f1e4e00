/*
 * Plain holder that pairs a label with its series values.
 */
package com.welravia.common.view.xclcharts;

/**
 * 图表的一项：标签和它的各组数值（values[0] 柱/面积，values[1] 折线）
 */
public class ChartItem {
    public String label;
    public Double[] values;
}
