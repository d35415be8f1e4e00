/*
 * Builds a horizontal bar of items, each a LinearLayout cell wrapping one tagged TextView that
 * holds the item's text and a compound drawable on one chosen side. addItem creates the cells and
 * records a click state for each item. Touch handling fades the pressed text by pressAlpha. A
 * click goes through selectChild, which finds the item index by matching the TextView id, asks the
 * ViewDragCallback, and then marks the selected item by disabling its cell and text. The setters
 * apply style changes to existing items and store them for items added later, while whether text
 * or cell takes touches is fixed per item from pressInText when it is added.
 */
package com.welravia.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.main.core.R;
import app.base.AppConfig;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.view.callbacks.ViewDragCallback;

import java.util.ArrayList;
import java.util.Date;

/**
 * 由很多子TextView填充的导航栏 <br>
 * 功能 : 文字可勾选带上下左右小图,按下效果,选择背景状态
 * 
 */
public class NavigationBar extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	/** 小图在文字左边 */
	public static final int DRAWABLE_LEFT = 0;
	/** 小图在文字上边 */
	public static final int DRAWABLE_TOP = 1;
	/** 小图在文字右边 */
	public static final int DRAWABLE_RIGHT = 2;
	/** 小图在文字下边 */
	public static final int DRAWABLE_BOTTOM = 3;

	/**
	 * Color.WHITE is -1 as an int, the same value addItem checks to choose textColorStateList, so
	 * with this default, and after setTextColor(Color.WHITE), new items take the state list.
	 */
	private int textColor = Color.WHITE;
	/**
	 * Field initializers run after the LinearLayout constructor, so getResources is usable here;
	 * because selection disables an item, the selected item's look follows this list's enabled and
	 * disabled states.
	 */
	private ColorStateList textColorStateList = getResources().getColorStateList(R.color.selector_enabled_blue_white);
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	/**
	 * A value of 0 or less means unset: addItem only applies textSizeUnit and textSize when it is
	 * above 0.
	 */
	private float textSize = -1;
	private float pressAlpha = 1f;
	/** 文字是否点击有效,默认点击无效 */
	private boolean pressInText = false;
	/** 开启点击模式,默认下选择模式 */
	private boolean clickMode = false;
	/** 选择的文字索引, */
	private int selectIndex = -1;
	/** 点击的文字索引, */
	private int clickIndex = -1;
	/**
	 * Called on each click with the item index; its return value, together with clickStates,
	 * decides whether the click also changes the selection.
	 */
	private ViewDragCallback childClickListener;
	/** 所有子项点击状态,默认下全部都非点击有效 */
	private ArrayList<Boolean> clickStates = new ArrayList<Boolean>();

	/** 文字小图显示方式 */
	private int drawablePosition = DRAWABLE_TOP;
	private int drawablePadding = getResources().getDimensionPixelSize(R.dimen.px_10);
	/** 设置drawable的宽度 */
	private int drawableWidth;
	/** 设置drawable的高度 */
	private int drawableHeight;
	/**
	 * findTextView searches each cell for this tag, and findViewWithTag returns the first match it
	 * finds.
	 */
	private static final String childTextTag = "tag_child_text";

	//@formatter:off
	/***********************
			API		
	************************/
	
	/**添加一对文字和图片*/
	public void addItem(String text, Drawable drawable){
		// Weight 0 makes the cell share the bar's width equally with other weight-0 cells.
		addItem(text, drawable, 0);
	}
	
	/**添加一对文字和图片*/
	public void addItem(int textRes, Drawable drawable){
		addItem(getResources().getString(textRes), drawable);
	}

	/**根据id添加一对文字和图片*/
	@SuppressWarnings("deprecation")
	public void addItem(String text, int drawableRes){
		addItem(text, AppConfig.getApp().getResources().getDrawable(drawableRes), 0);
	}
	
	/**根据id添加一对文字和图片*/
	@SuppressWarnings("deprecation")
	public void addItem(int textRes, int drawableRes){
		addItem(getResources().getString(textRes), AppConfig.getApp().getResources().getDrawable(drawableRes), 0);
	}
	
	/**根据id添加一对文字和图片*/
	@SuppressWarnings("deprecation")
	public void addItem(String text, int drawableRes,int width){
		// The third argument reaches addItem's weight parameter, which is a fixed pixel width when
		// not 0; for example 120 gives a 120 px wide cell.
		addItem(text, AppConfig.getApp().getResources().getDrawable(drawableRes), width);
	}
	 
	
	/**是否点击模式*/
	public boolean isClickMode() { return clickMode; }
	/**点击交互*/
	public void selectChild(int pos) {
		// Passes the same kind of view a real click would pass only while pressInText has the
		// value it had when the items were added, because listeners were bound to text or cell at
		// that time.
		if(pressInText)
			selectChild(findTextView(getChildAt(pos)));
		else
			selectChild(getChildAt(pos));
	}
	/**获得点击索引,非选择*/
	public int getClickIndex() { return clickIndex; }
	/**获得选择索引*/
	public int getSelectIndex() { return selectIndex; }
	/**获取指定子项的文字*/
	public TextView getChildTextView(int pos){ return findTextView((ViewGroup)getChildAt(pos));}
	/**文字小图移动*/
	public void moveChildDrawable(int pos,int newPos) {
		// The constants equal the indexes of getCompoundDrawables (left, top, right, bottom), so
		// this reads the drawable from the current side; drawablePosition is not changed, so later
		// size or position calls still read the old side.
		TextView tv = getChildTextView(pos);
		Drawable d = tv.getCompoundDrawables()[drawablePosition];
		setCompoundDrawable(tv, d, newPos);
	}
	
	/**获取当前位置的文字小图*/
	public Drawable getPositionDrawable(TextView tv) {
		Drawable d = null;
		Drawable[] ds = tv.getCompoundDrawables();
		// Any value other than the four constants leaves d null.
		switch (drawablePosition) {
		case DRAWABLE_LEFT:
			d = ds[0];
			break;
		case DRAWABLE_TOP:
			d = ds[1];
			break;
		case DRAWABLE_RIGHT:
			d = ds[2];
			break;
		case DRAWABLE_BOTTOM:
			d = ds[3];
			break;
		}
		return d;	
	}
	
	//@formatter:on
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NavigationBar(Context context) {
		super(context);
		initView(context);
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// The bar consumes touches that no item handles, so they do not pass on to its parent;
		// cells and texts have their own listeners and get touches first.
		setOnTouchListener(new OnTouchListener() {
			// 屏蔽触摸事件的传递
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; 
			}
		});
		
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 *	 文字被选择触发,子容器的文字和子容器都有该事件 <br>
	 * 		点击有效性判断过程如下: <br>
	 * 		设置点击模式,优先于选择模式,监听返回的点击有效性,如果选择模式,不论点击是否有效,都会选择 <br>
	 * 1.文字点击有效 2.选择/点击模式 */
	private void selectChild(View cView) {
		// A cell arrives here when listeners sit on cells; with pressInText on, a cell event is
		// ignored so only the text's own click counts.
		if (cView instanceof LinearLayout) {
			if (pressInText) return; // 防止刚选择文字同时选择了空容器,事件传给了子子容器
			cView = findTextView(cView);
		}
		int count = getChildCount();
		// Items are matched by their generated TextView id; pos stays -1 if no item's text has
		// that id.
		int tarID = cView.getId();
		int pos = -1;
		for (int i = 0; i < count; i++) {
			if (tarID == getChildTextView(i).getId()) {
				pos = i;
				break;
			}
		}
		
		boolean clickT = false;
		// clickIndex is set before the callback, so the listener can read it through
		// getClickIndex.
		if (pos != -1 && childClickListener != null) {
			this.clickIndex = pos;
			clickT = childClickListener.onChildClick(pos, cView, this);
		}
			
		// Selection is skipped only when the item's click state is on and the listener returned
		// true; for example, with clickMode true and a listener returning true, selectIndex stays
		// the same.
		if (this.clickStates.get(pos).booleanValue() && clickT) return;
		// The previous item is re-enabled before the new one is disabled, so through this method
		// only one item stays disabled.
		if (selectIndex != -1) { // 选择模式
			getChildTextView(selectIndex).setEnabled(true);
			getChildAt(selectIndex).setEnabled(true);
		}

		this.selectIndex = pos;
		getChildTextView(selectIndex).setEnabled(false);
		getChildAt(selectIndex).setEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		selectChild(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// For a cell, the text inside it is changed, so press state and alpha always show on the
		// text.
		boolean pressInLayout = v instanceof LinearLayout;

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (pressInLayout) { 
				findTextView(v).setPressed(true);
				findTextView(v).setAlpha(pressAlpha);
			} else {
				v.setAlpha(pressAlpha);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			if (pressInLayout) {
				findTextView(v).setPressed(false);
				findTextView(v).setAlpha(1f);
			} else {
				v.setAlpha(1f);
			}
			break;
		// Bounds come from screen coordinates: for a view at left 100 with width 80, right is 180,
		// so a rawX of 190 is outside and alpha returns to 1 while the finger is still down.
		case MotionEvent.ACTION_MOVE: 
			int[] leftTopLocation = new int[2];
			v.getLocationOnScreen(leftTopLocation);

			float x = event.getRawX();
			float y = event.getRawY();

			int left = leftTopLocation[0];
			int top = leftTopLocation[1];
			int right = left + v.getMeasuredWidth();
			int bottom = top + v.getMeasuredHeight();

			// 坚持点击范围外不松手，不产生点击事件，不变色
			boolean out = y < top || y > bottom || x < left || x > right;

			if (out) {
				if (pressInLayout)
					findTextView(v).setAlpha(1f);
				else
					v.setAlpha(1f);
			}
			break;
		}
		// Returning false lets the view's own touch handling continue, which produces the click
		// that reaches onClick.
		return false;
	};

	/**获取textview*/
	private TextView findTextView(View view) {
		// Works on both a cell and the text itself, because findViewWithTag also checks the view
		// it is called on.
		return (TextView) view.findViewWithTag(childTextTag);
	}
	
	/**重新设置图片的位置*/
	private void setCompoundDrawable(TextView tv, Drawable d, int position) {
		// A null drawable leaves the text's current drawables in place; otherwise the other three
		// sides are cleared.
		if (d == null) return;
		switch (position) {
		case DRAWABLE_TOP:
			tv.setCompoundDrawables(null, d, null, null);
			break;
		case DRAWABLE_LEFT:
			tv.setCompoundDrawables(d, null, null, null);
			break;
		case DRAWABLE_RIGHT:
			tv.setCompoundDrawables(null, null, d, null);
			break;
		case DRAWABLE_BOTTOM:
			tv.setCompoundDrawables(null, null, null, d);
			break;
		}
	}

	/***********************
				setter		
	************************/
	/**设置文字间隔*/
	public void setDrawablePadding(int drawablePadding) {
		this.drawablePadding = drawablePadding;
		for (int i = 0; i < getChildCount(); i++) {
			getChildTextView(i).setCompoundDrawablePadding(this.drawablePadding);
		}
	}

	/**设置移动图片*/
	public void setDrawablePosition(int newPos) {
		// The old position is kept to read each item's drawable from its current side before
		// moving it.
		int oldPos = drawablePosition;
		this.drawablePosition = newPos;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = getChildTextView(i);
			Drawable d = tv.getCompoundDrawables()[oldPos];
			setCompoundDrawable(tv, d, drawablePosition);
		}
	}

	/**设置监听*/
	public void setOnChildClickListener(ViewDragCallback childClickListener) {
		this.childClickListener = childClickListener;
	}

	public void setPressAlpha(float pressAlpha) {
		this.pressAlpha = pressAlpha;
	}
	
	public boolean isPressInText() { return pressInText; }

	/**设置点击模式*/
	public void setClickMode(boolean clickMode) {
		this.clickMode = clickMode;
		// Overwrites the click state of every existing item, including ones set by
		// setChildClickable; items added later take clickMode in addItem.
		for (int i = 0; i < this.clickStates.size(); i++) {
			this.clickStates.set(i, clickMode);
		}
	}

	public void setPressInText(boolean pressInText) {
		this.pressInText = pressInText;
	}

	/**对于小图,多个文字设置同样的小图背景*/
	public void setTextBackground(Drawable d){
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = getChildTextView(i);
			 	tv.setBackgroundDrawable(d);
		}
	}
	
	/**设置文字刷新*/
	public void setTextColor(int c) {
		textColor = c;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildTextView(i).setTextColor(c);
		}
	}
	
	public void setTextColor(ColorStateList c) {
		textColor = -1;
		textColorStateList = c;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildTextView(i).setTextColor(c);
		}
	}
	
	/**设置文字刷新*/
	public void setTextSize(float size) {
		// Always uses pixel units and the px_13 dimension as drawable padding.
		int padding = getResources().getDimensionPixelSize(R.dimen.px_13);
		setTextSizeAndPadding(TypedValue.COMPLEX_UNIT_PX, size, padding);
	}
	
	public void setTextSizeAndPadding(int unit, float size, int padding) {
		textSizeUnit = unit;
		textSize = size;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = getChildTextView(i);
			// Items without text get size 0 and no padding, so only their drawable takes space.
			if(tv.getText().toString().length() > 0){
				tv.setTextSize(unit, size);
				tv.setCompoundDrawablePadding(padding);  
			}else{
				 tv.setTextSize(0);
				 tv.setCompoundDrawablePadding(0);
			}
		}
	}
	
	/**设置文字刷新*/
	public void setTextSize(int unit, float size) {
		textSizeUnit = unit;
		textSize = size;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildTextView(i).setTextSize(unit, size);
		}
	}

	/**设置是否可以选择，
	 * 1.选择模式 2.点击模式 */
	public void setChildClickable(int i, boolean clickable) {
		// The index must belong to an added item, since clickStates grows only in addItem.
		clickStates.set(i, clickable);
	}

	public void setDrawableSize(int w, int h) {
		this.drawableWidth = w;
		this.drawableHeight = h;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = getChildTextView(i);
			// Reads the drawable from the current drawablePosition side; the stored size is also
			// used by addItem for items added later.
			Drawable d = getPositionDrawable(tv);
			if (d == null) continue; // 没有小图的子项跳过
			d.setBounds(0, 0, w, h);
			setCompoundDrawable(tv, d, drawablePosition);
		}
	}

	public void addItem(String text, Drawable drawable, int weight) {
		TextView tv = new TextView(getContext());
		tv.setTag(childTextTag);
		// The id is the current time read as a number: at 09:05:03.120 the text 090503120 gives
		// 90503120, raised by 1 until no view under the bar uses it; selectChild finds items by
		// these ids.
		int id = Integer.parseInt(DateTimeUtils.formatDate(new Date(), "HHmmssSSS"));
		while (findViewById(id) != null) {
			id += 1;
		}
		tv.setId(id); // 支持多个任意的没有id设置的LinearLayout
		tv.setText(text);
		if (text.length() == 0) {
			// Empty text gets a near-zero size so it takes almost no room beside the drawable.
			tv.setTextSize(0.0001f);
		}else if(textSize > 0){
			tv.setIncludeFontPadding(false);
			tv.setTextSize(textSizeUnit,textSize);
		}
		tv.setGravity(Gravity.CENTER);
		if (drawable != null) {

			// Sizes from setDrawableSize take priority over the drawable's own size; bounds must
			// be set because setCompoundDrawables draws with them.
			int width = drawableWidth > 0 ? drawableWidth : drawable.getIntrinsicWidth();
			int height = drawableHeight > 0 ? drawableHeight : drawable.getIntrinsicHeight();
			drawable.setBounds(0, 0, width, height);
			setCompoundDrawable(tv, drawable, drawablePosition);
			
			if(text.length() > 0)
				tv.setCompoundDrawablePadding(drawablePadding);  
		}

		if(textColor == -1)
			tv.setTextColor(textColorStateList);
		else
			tv.setTextColor(textColor);

		LinearLayout ll = new LinearLayout(getContext());
		LayoutParams params;
		// Weight 0 gives each such cell weight 1 so they split the bar equally; any other value is
		// used as a fixed width in pixels.
		if (weight == 0) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.weight = 1;
		} else {
			params = new LayoutParams(weight, LayoutParams.MATCH_PARENT);
		}
		ll.setLayoutParams(params);
		ll.setGravity(Gravity.CENTER);
		ll.addView(tv);

		// Listeners are bound from pressInText at this moment; setPressInText does not rebind
		// items already added.
		if (pressInText) {
			tv.setOnClickListener(this);
			tv.setOnTouchListener(this);
		} else {
			ll.setOnTouchListener(this);
			ll.setOnClickListener(this);
		}

		// 有父容器才有子容器,子容器什么样,父容器什么样
		ll.setAddStatesFromChildren(true);
		addView(ll);

		// One entry per item in child order, so a child's index is also its index here.
		this.clickStates.add(Boolean.valueOf(clickMode));
	}

}
