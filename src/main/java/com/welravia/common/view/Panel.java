/*
 * Shows and hides a LinearLayout with slide animations at the top: show always makes it visible
 * and plays the slide-in, while hide acts only when it is visible.
 */
package com.welravia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import app.main.core.R;

public class Panel extends LinearLayout {
	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Panel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Panel(Context context) {
		super(context);
	}

	/**显示*/
	public void show() {
		// Plays the slide-in even when the panel is already visible.
		setVisibility(View.VISIBLE);
		Animation shareShowAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.anim_slide_in_from_top);
		startAnimation(shareShowAnimation);
	}

	/**隐藏*/
	public void hide() {
		// Only a visible panel is hidden, so repeated hides do not replay the slide-out.
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
			Animation shareOutAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_slide_out_to_top);
			startAnimation(shareOutAnimation);
		}
	}

}
