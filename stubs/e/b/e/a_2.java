/* Stand-in for XCL-Charts' ChartView (obfuscated e.b.e.a_2): a GraphicalView, drawn by the subclass's a(Canvas) = render. */
package e.b.e;

import android.content.Context;
import android.util.AttributeSet;

public abstract class a_2 extends b_2 {
    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
