/*
 * Slides a notice in and out: show and hide post messages to a Handler, which calls doShow or
 * doHide on the thread whose Looper it was created with. Each show makes the view visible with an
 * enter animation when it is not already on screen, and schedules a hide 2000 ms later that
 * replaces any pending one, so repeated shows keep it up. The content is the first child view.
 */
package com.welravia.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import app.main.core.R;

public class NotificationView<T extends View> extends LinearLayout{
	
	/**隐藏消息*/
	private static final int MSG_HIDE = 0;
	/**重新显示消息*/
	private static final int MSG_SHOW = 1;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the view.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_HIDE:
				doHide();
				break;
			case MSG_SHOW:
				doShow();
				break;
			}
		}
		
	};

	/**获取内容视图*/
	public T getContentView() {
		// Returns the first child, or null if nothing was added.
		if (getChildCount() > 0) return (T)getChildAt(0);
		return null;
	}	
	/**设置内容视图*/
	public void setContentView(T v) {
		// Adds v after any existing children, so getContentView still returns the first one added.
		addView(v);
	}
	
//@formatter:off
/*****************************************
	 下面3个构造,可以完成XML,java创建本控件
******************************************/
//@formatter:on
	public NotificationView(Context context) {
		this(context, null);
	}

	public NotificationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NotificationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}
	
	private void initView(Context context, AttributeSet attrs, int defStyle) {

	}

	private void doShow() {
		// isShown also needs every ancestor visible; a view already on screen is not animated
		// again.
		if (!this.isShown()) {
			setVisibility(View.VISIBLE);		
			Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_car_top_in);
			startAnimation(showAnim);
		}
		handler.removeMessages(MSG_HIDE);
		// Removing the earlier hide first makes the 2000 ms count restart from the latest show.
		handler.sendEmptyMessageDelayed(MSG_HIDE, 2000);
	}
	
	private void doHide(){
		setVisibility(View.GONE);
		Animation outAnimation = AnimationUtils.loadAnimation(
				getContext(), R.anim.anim_car_top_out);
		startAnimation(outAnimation);
	}
	
	public void hide(){
		// Drops a scheduled hide and hides at once.
		handler.removeMessages(MSG_HIDE);
		handler.sendEmptyMessage(MSG_HIDE);
	}
	
	public void show(){
		handler.removeMessages(MSG_SHOW);
		handler.sendEmptyMessage(MSG_SHOW);
	}
	
}
