/*
 * A map view that hides the shared popup when a finger lifts and the base map view did not handle
 * the touch.
 */
package com.zq.iov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * 继承MapView，重写onTouchEvent实现泡泡处理
 */
public class MyLocationMapView extends MapView {
	/**
	 * Static, so every instance shares one popup, and it stays null until code outside this class
	 * assigns it.
	 */
	public static PopupOverlay popupOverlay = null;

	public MyLocationMapView(Context context) {
		super(context);
	}

	public MyLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLocationMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!super.onTouchEvent(event)) {
			// 消隐所有泡泡
			if (popupOverlay != null && event.getAction() == MotionEvent.ACTION_UP)
				popupOverlay.hidePop();
		}

		// Returning true marks every touch as consumed, so parent views never receive these
		// events.
		return true;
	}
}
