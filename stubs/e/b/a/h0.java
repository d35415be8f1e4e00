/* Stand-in for XCL-Charts' SplineData (obfuscated e.b.a.h0): keeps what it is given. */
package e.b.a;

import java.util.List;

public class h0 {
    public final String key;
    public final List<y> points;
    public final int color;

    public h0(String key, List<y> points, int color) {
        this.key = key;
        this.points = points;
        this.color = color;
    }
}
