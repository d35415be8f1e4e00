/* Stand-in for XCL-Charts' XEnum (obfuscated e.b.d.h): only the nested enums and constants called. */
package e.b.d;

public final class h {
    private h() {
    }

    /** AnchorStyle */
    public enum a_2 { RECT, CIRCLE }

    /** DataAreaStyle */
    public enum j { FILL }

    /** Direction */
    public enum k { VERTICAL }

    /** DotStyle */
    public enum l { CROSS, RING2 }

    /** HorizontalAlign */
    public enum o { RIGHT }

    /** PanMode */
    public enum y { HORIZONTAL }
}
