/* Stand-in for XCL-Charts' LineData (obfuscated e.b.a.t): keeps what it is given. */
package e.b.a;

import java.util.List;

public class t {
    public final String key;
    public final List<Double> values;
    public final int color;

    public t(String key, List<Double> values, int color) {
        this.key = key;
        this.values = values;
        this.color = color;
    }
}
