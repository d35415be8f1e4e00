/* Stand-in for XCL-Charts' RadarData (obfuscated e.b.a.a0): keeps what it is given. */
package e.b.a;

import java.util.List;

import e.b.d.h;

public class a0 {
    public final String key;
    public final List<Double> values;
    public final int color;
    public final h.j areaStyle;
    public boolean labelVisible;

    public a0(String key, List<Double> values, int color, h.j areaStyle) {
        this.key = key;
        this.values = values;
        this.color = color;
        this.areaStyle = areaStyle;
    }

    /** setLabelVisible */
    public void a(boolean visible) {
        labelVisible = visible;
    }
}
