/* Stand-in for XCL-Charts' ChartView: a GraphicalView, drawn by the subclass's render(Canvas). */
package org.xclcharts.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Handles no touches, unlike XCL-Charts' ChartView, which pans and zooms bound charts on touch.
 */
public abstract class ChartView extends GraphicalView {
    public ChartView(Context context) {
        super(context);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
