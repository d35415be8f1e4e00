/* Stand-in for XCL-Charts' XEnum: only the nested enums and constants called. */
package org.xclcharts.renderer;

public final class XEnum {
    private XEnum() {
    }

    public enum AnchorStyle { RECT, CIRCLE }

    public enum DataAreaStyle { FILL }

    public enum Direction { VERTICAL }

    public enum DotStyle { CROSS, RING2 }

    public enum HorizontalAlign { RIGHT }

    public enum PanMode { HORIZONTAL }
}
