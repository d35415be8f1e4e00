/*
 * Shifts each row's drawing to the right by an amount that grows with its distance from the list's
 * vertical centre, so the rows trace an arc. Only drawing moves, so touches still land on the
 * rows' laid-out positions.
 */
package com.welravia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 弧形列表：行越远离列表中线越向右偏，各行排在一段圆弧上（半径为列表高度）。
 */
public class CircleListView extends ListView {

    public CircleListView(Context context) {
        super(context);
    }

    public CircleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float radius = getHeight();
        float dy = child.getTop() + child.getHeight() / 2f - getHeight() / 2f;
        // offset = r − √(r² − dy²) is 0 at the centre and r at dy = ±r; max keeps the root real,
        // so rows further out also get r. With height 1000 and a row centred at 800, dy is 300 and
        // the offset about 46.
        float offset = radius - (float) Math.sqrt(Math.max(0, radius * radius - dy * dy));
        // save and restore keep one row's translation from carrying over to the next child.
        canvas.save();
        canvas.translate(offset, 0);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }
}
