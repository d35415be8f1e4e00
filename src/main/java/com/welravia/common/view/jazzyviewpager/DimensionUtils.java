/*
 * Converts a density-independent pixel count to whole physical pixels using the display metrics,
 * dropping any fraction.
 */
package com.welravia.common.view.jazzyviewpager;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {
    public static int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, resources.getDisplayMetrics());
    }
}
