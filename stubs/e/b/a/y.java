/* Stand-in for XCL-Charts' PointD (obfuscated e.b.a.y): an (x, y) pair. */
package e.b.a;

public class y {
    public final double x;
    public final double y;

    public y(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
