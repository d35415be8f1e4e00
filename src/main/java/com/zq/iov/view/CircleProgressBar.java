/*
 * Draws a circular progress ring with a percentage label. setProgress and setProgressNotInUiThread
 * store the value and request a redraw. onDraw paints a dark full ring, then a light arc in
 * proportion to progress/maxProgress, then two centred text lines. It draws in a square the size
 * of the view's smaller side, anchored at the top-left.
 */
package com.zq.iov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
	private int maxProgress = 100;
	private int progress = 1,strokeWidth =4;
	RectF arcBounds = new RectF();

	Paint paint = new Paint();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public int getMaxProgress() {
		return maxProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int cHeight = this.getHeight();
		int cWidth = this.getWidth();
		int height;
		int width;

		if (cWidth != cHeight) {
			width = height = Math.min(cWidth, cHeight);
		} else {
			width = cWidth;
			height = cHeight;
		}

		paint.setAntiAlias(true);
		paint.setColor(0xff0a2733);

		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		// Insetting by half the stroke width keeps the stroke inside the square; with strokeWidth
		// 4 the inset is 2 pixels on each side.
		arcBounds.left = strokeWidth/2;
		arcBounds.top = strokeWidth/2;
		arcBounds.right = width - strokeWidth/2;
		arcBounds.bottom = height - strokeWidth/2;

		canvas.drawArc(arcBounds, -90, 360, false, paint);
		
		paint.setColor(0xff63d2f9);
		// Example: progress 25 of maxProgress 100 sweeps 360*0.25 = 90 degrees clockwise from the
		// top. The float cast stops integer division from truncating the ratio to 0.
		canvas.drawArc(arcBounds, -90, (360 * ((float) progress / maxProgress)),false, paint);

		paint.setStrokeWidth(4);
		String text = progress + "%";
		int textHeight = height / 4;
		paint.setTextSize(textHeight);

		int textWidth = (int) paint.measureText(text, 0, text.length());
		paint.setStyle(Paint.Style.FILL);
		// The baseline sits on the vertical centre, so the label rises above it; x is the centre
		// minus half the measured width.
		canvas.drawText(text, width / 2 - textWidth / 2, height / 2, paint);
		

		paint.setStrokeWidth(1);
		text = "击败对手";
		textHeight = height / 8;
		paint.setTextSize(textHeight);

		textWidth = (int) paint.measureText(text, 0, text.length());
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(text, width / 2 - textWidth / 2, height / 2 + height / 4, paint);

	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	/**
	 * postInvalidate can schedule the redraw from any thread, whereas invalidate, used in
	 * setProgress, must be called on the UI thread.
	 */
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}
}
