/* Stand-in for XCL-Charts' AxesChart/LnChart level: the axis-chart members the app calls. Draws nothing. */
package e.b.a;

import java.util.List;

import e.b.b.d_2; // the formatter callback, not this package's AreaData d_2
import e.b.d.h;

public abstract class AxesChart extends XChart {
    public final DataAxis dataAxis = new DataAxis();
    public final CategoryAxis categoryAxis = new CategoryAxis();
    public final PlotGrid plotGrid = new PlotGrid();
    public final PlotLegend plotLegend = new PlotLegend();
    public final ClipExt clipExt = new ClipExt();
    public h.y panMode;
    public boolean panModeDisabled;
    public boolean highPrecisionDisabled;
    public boolean listenItemClick;
    public int pointClickRange;
    public d_2 itemLabelFormatter;
    public List<k> customLines;

    /** getDataAxis */
    public DataAxis l0() {
        return dataAxis;
    }

    /** getCategoryAxis */
    public CategoryAxis g0() {
        return categoryAxis;
    }

    /** getPlotGrid */
    public PlotGrid B() {
        return plotGrid;
    }

    /** getPlotLegend */
    public PlotLegend C() {
        return plotLegend;
    }

    /** getClipExt */
    public ClipExt i0() {
        return clipExt;
    }

    /** setPlotPanMode */
    public void a(h.y mode) {
        panMode = mode;
    }

    /** disablePanMode */
    public void c() {
        panModeDisabled = true;
    }

    /** disableHighPrecision */
    public void b() {
        highPrecisionDisabled = true;
    }

    /** ActiveListenItemClick */
    public void R() {
        listenItemClick = true;
    }

    /** extPointClickRange */
    public void c(int range) {
        pointClickRange = range;
    }

    /** setItemLabelFormatter */
    public void a(d_2 formatter) {
        itemLabelFormatter = formatter;
    }

    /** setCustomLines */
    public void b(List<k> lines) {
        customLines = lines;
    }
}
