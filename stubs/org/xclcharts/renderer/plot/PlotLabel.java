/* Stand-in for XCL-Charts' PlotLabel: keeps what it is given, draws nothing. */
package org.xclcharts.renderer.plot;

public class PlotLabel {
    public float offsetY;
    public boolean backgroundVisible = true;
    public boolean borderVisible = true;

    public void setOffsetY(float offset) {
        offsetY = offset;
    }

    public void hideBackground() {
        backgroundVisible = false;
    }

    public void hideBorder() {
        borderVisible = false;
    }
}
