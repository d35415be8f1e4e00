/* Stand-in for XCL-Charts' BarData (obfuscated e.b.a.g): keeps what it is given. */
package e.b.a;

import java.util.List;

public class g {
    public final String key;
    public final List<Double> values;
    public final Integer color;

    public g(String key, List<Double> values, Integer color) {
        this.key = key;
        this.values = values;
        this.color = color;
    }
}
