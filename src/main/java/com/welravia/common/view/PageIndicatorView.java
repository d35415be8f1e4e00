/*
 * Draws one dot per page as ImageViews centered in a row and marks the current page by disabling
 * its dot, so a state-list drawable can show it apart. setTotalPage rebuilds all dots, and
 * setCurrentPage moves the mark by re-enabling the old dot and disabling the new one. currentPage
 * is -1 while no dot is marked.
 */
package com.welravia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.main.core.R;
import com.welravia.common.util.DisplayUtils;

public class PageIndicatorView extends LinearLayout {

	private int currentPage;
	private int totalPage;
	private int dotImageResource;

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// -1 means no dot is marked yet.
		currentPage = -1;
		totalPage = 0;
		dotImageResource = R.drawable.selector_dot; 
		init();
	}

	public PageIndicatorView(Context context) {
		super(context);
		currentPage = -1;
		totalPage = 0;
		dotImageResource = R.drawable.selector_dot; 
		init();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void init() {
		this.setGravity(Gravity.CENTER);
	}

	public void setCurrentPage(int currentPage) {
		// Out-of-range pages are ignored; with no dots, every call returns here.
		if (currentPage < 0 || currentPage >= this.totalPage) {
			return;
		}
		if (this.currentPage != currentPage) {
			if (this.currentPage != -1) {
				getChildAt(this.currentPage).setEnabled(true);
			}
			this.currentPage = currentPage;
		}
		// Runs even when the page is unchanged, which marks the dot again after setTotalPage has
		// rebuilt the dots.
		getChildAt(this.currentPage).setEnabled(false);
	}

//@formatter:off
/*****************************************
	 set
******************************************/
//@formatter:on
	
	public void setDotImageResource(int dotImageResource) {
		this.dotImageResource = dotImageResource;
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(dotImageResource);
		}
	}

	public void setDotSpace(int px) {
		// Starting at 1 gives the first dot no new margin; this replaces both margins from addDot,
		// leaving right margins at 0.
		for (int i = 1; i < getChildCount(); i++) {
			LayoutParams linearParams = (LayoutParams) getChildAt(i).getLayoutParams();
			linearParams.setMargins(px, 0, 0, 0);
			getChildAt(i).setLayoutParams(linearParams);
		}
	}
	
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		// Keeps currentPage in the new range: with page 4, setTotalPage(3) makes it 2, and 0 pages
		// make it -1. The rebuilt dots all start enabled, so the page is marked again only by the
		// next setCurrentPage.
		if (this.currentPage >= this.totalPage) {
			this.currentPage = (this.totalPage - 1);
		}
		removeAllViews();
		for (int i = 0; i < this.totalPage; i++) {
			addDot(i);
		}
	}

	public void addDot(int i) {
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		// The dot's id is its page index.
		imageView.setId(i);
		// Half of 4 dp on each side leaves 4 dp between neighbouring dots.
		final int dotSize = DisplayUtils.dpToPx(4.0F);
		LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(dotSize / 2, 0, dotSize / 2, 0);
		imageView.setLayoutParams(linearParams);
		int resourceId = dotImageResource;
		imageView.setImageResource(resourceId);
		addView(imageView);
	}

}
