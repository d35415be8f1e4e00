/* Stand-in for XCL-Charts' AxesChart/LnChart level: the axis-chart members the app calls. Draws nothing. */
package org.xclcharts.renderer;

import java.util.List;

import org.xclcharts.chart.CustomLineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.axis.CategoryAxis;
import org.xclcharts.renderer.axis.DataAxis;
import org.xclcharts.renderer.plot.PlotGrid;
import org.xclcharts.renderer.plot.PlotLegend;

public abstract class AxesChart extends XChart {
    public final DataAxis dataAxis = new DataAxis();
    public final CategoryAxis categoryAxis = new CategoryAxis();
    public final PlotGrid plotGrid = new PlotGrid();
    public final PlotLegend plotLegend = new PlotLegend();
    public final ClipExt clipExt = new ClipExt();
    public XEnum.PanMode panMode;
    public boolean panModeDisabled;
    public boolean highPrecisionDisabled;
    public boolean listenItemClick;
    public int pointClickRange;
    public IFormatterDoubleCallBack itemLabelFormatter;
    public List<CustomLineData> customLines;

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    public PlotLegend getPlotLegend() {
        return plotLegend;
    }

    public ClipExt getClipExt() {
        return clipExt;
    }

    public void setPlotPanMode(XEnum.PanMode mode) {
        panMode = mode;
    }

    public void disablePanMode() {
        panModeDisabled = true;
    }

    public void disableHighPrecision() {
        highPrecisionDisabled = true;
    }

    /**
     * Only sets a flag, and since nothing is drawn no item positions are kept for clicks, unlike
     * XCL-Charts, which records them while rendering.
     */
    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    public void extPointClickRange(int range) {
        pointClickRange = range;
    }

    public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
        itemLabelFormatter = formatter;
    }

    public void setCustomLines(List<CustomLineData> lines) {
        customLines = lines;
    }

    public static class ClipExt {
        public float extLeft;
        public float extRight;

        public void setExtLeft(float ext) {
            extLeft = ext;
        }

        public void setExtRight(float ext) {
            extRight = ext;
        }
    }
}
