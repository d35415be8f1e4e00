/* Stand-in for XCL-Charts' DataAxis: keeps what it is given, draws nothing. */
package org.xclcharts.renderer.axis;

import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

public class DataAxis extends Axis {
    public double axisMax;
    public double axisSteps;
    public IFormatterTextCallBack labelFormatter;
    public Paint.Align tickAlign;

    public void setAxisMax(double max) {
        axisMax = max;
    }

    public void setAxisSteps(double steps) {
        axisSteps = steps;
    }

    public void setLabelFormatter(IFormatterTextCallBack formatter) {
        labelFormatter = formatter;
    }

    public void setHorizontalTickAlign(Paint.Align align) {
        tickAlign = align;
    }

    public double getAxisSteps() {
        return axisSteps;
    }
}
