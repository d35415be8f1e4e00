/*
 * Shows a three-page swipeable introduction: onCreate inflates three layouts into a list and hands
 * it to a pager adapter, and registers a page-change listener that receives this activity.
 * startbutton closes this screen and opens main_ui. The three ImageView fields and currentPage are
 * package-visible, so other classes in this package, such as the listener, can reach them.
 */
package com.zq.iov;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class Whatsnew extends Activity  {

	private ViewPager viewPager;

	ImageView page0View;
	ImageView page1View;
	ImageView page2View;

	int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatsnew_viewpager);

		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);

		viewPager.setOnPageChangeListener(new WhatsnewPageListener(this));

		page0View = (ImageView) findViewById(R.id.page0);
		page1View = (ImageView) findViewById(R.id.page1);
		page2View = (ImageView) findViewById(R.id.page2);

		LayoutInflater inflater = LayoutInflater.from(this);

		View whats1View = inflater.inflate(R.layout.whats1, null);
		View whats2View = inflater.inflate(R.layout.whats2, null);
		View whats3View = inflater.inflate(R.layout.whats3, null);

		ArrayList<View> pageViews = new ArrayList<View>();

		pageViews.add(whats1View);
		pageViews.add(whats2View);
		pageViews.add(whats3View);

		WhatsnewPagerAdapter adapter = new WhatsnewPagerAdapter(this, pageViews);

		viewPager.setAdapter(adapter);
	}

	/**
	 * Takes a View, the signature Android needs for an android:onClick handler declared in layout
	 * XML. Calling finish() before startActivity still starts main_ui, and takes this screen off
	 * the back stack so Back does not return to it.
	 */
	public void startbutton(View v)
	{
		finish();
		Intent intent = new Intent();
		intent.setClass(Whatsnew.this, main_ui.class);
		startActivity(intent);

	}
}
