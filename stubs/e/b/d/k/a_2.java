/* Stand-in for XCL-Charts' AnchorDataPoint (obfuscated e.b.d.k.a_2): keeps what it is given. */
package e.b.d.k;

import e.b.d.h;

public class a_2 {
    public final int dataSeriesId;
    public final int dataChildId;
    public final h.a_2 anchorStyle;
    public int alpha = 255;
    public int bgColor;
    public h.j areaStyle;

    public a_2(int dataSeriesId, int dataChildId, h.a_2 anchorStyle) {
        this.dataSeriesId = dataSeriesId;
        this.dataChildId = dataChildId;
        this.anchorStyle = anchorStyle;
    }

    /** setAlpha */
    public void a(int alpha) {
        this.alpha = alpha;
    }

    /** setBgColor */
    public void b(int color) {
        bgColor = color;
    }

    /** setAreaStyle */
    public void a(h.j style) {
        areaStyle = style;
    }
}
