/* Stand-in for XCL-Charts' CustomLineData (obfuscated e.b.a.k): keeps what it is given. */
package e.b.a;

import android.graphics.Paint;

import e.b.d.h;

public class k {
    public final String label;
    public Double value;
    public final int color;
    public final int lineStroke;
    public h.l lineCap;
    public Paint.Align labelAlign;
    public int labelOffset;
    public final Paint lineLabelPaint = new Paint();

    public k(String label, Double value, int color, int lineStroke) {
        this.label = label;
        this.value = value;
        this.color = color;
        this.lineStroke = lineStroke;
    }

    /** setCustomLineCap */
    public void a(h.l cap) {
        lineCap = cap;
    }

    /** setLabelHorizontalPostion */
    public void a(Paint.Align align) {
        labelAlign = align;
    }

    /** setLabelOffset */
    public void b(int offset) {
        labelOffset = offset;
    }

    /** getLineLabelPaint */
    public Paint i() {
        return lineLabelPaint;
    }

    /** setValue */
    public void a(Double newValue) {
        value = newValue;
    }
}
