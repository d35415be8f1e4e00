/* Stand-in for XCL-Charts' ChartView (obfuscated e.b.e.a_2): a View whose onDraw calls the subclass's a(Canvas) = render. */
package e.b.e;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public abstract class a_2 extends View {
    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        a(canvas);
    }

    /** render */
    public abstract void a(Canvas canvas);
}
