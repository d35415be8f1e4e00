/* Stand-in for XCL-Charts' Axis: what DataAxis and CategoryAxis share. Keeps what it is given. */
package org.xclcharts.renderer.axis;

public class Axis {
    public boolean visible = true;
    public boolean labelsVisible = true;
    public boolean axisLineVisible = true;
    public boolean tickMarksVisible = true;

    public void hide() {
        visible = false;
    }

    public void hideAxisLabels() {
        labelsVisible = false;
    }

    public void hideAxisLine() {
        axisLineVisible = false;
    }

    public void hideTickMarks() {
        tickMarksVisible = false;
    }
}
