/*
 * Builds a horizontal title bar in code from three parts: a left TextView, a FrameLayout that
 * takes the remaining width and holds a centred title, and a right TextView. The side views act as
 * buttons, and setting text or an icon on one makes it visible. The many alias methods all route
 * to a few core ones such as bindActivity and showRightButton. Once the centre holds a custom
 * view, the title setters still change the title view, but that view is no longer shown.
 */
package com.welravia.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面标题栏: a left button, a title (or a custom centre view) and a right button, built in code.
 */
public class HeaderLayout extends LinearLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final FrameLayout centerLayout;

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The side views wrap their content; the centre's weight of 1 with a width of 0 gives it
        // all the width left over.
        leftView = addText(context, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        centerLayout = new FrameLayout(context);
        addView(centerLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // In sp, as setTextSize(float) uses.
        titleView.setTextSize(18);
        titleView.setTextColor(Color.WHITE);
        // -1 is MATCH_PARENT, so the title fills the centre and centres its text within it.
        centerLayout.addView(titleView, new FrameLayout.LayoutParams(-1, -1));
        rightView = addText(context, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // INVISIBLE rather than GONE, so hidden side views keep their width and the centre does
        // not shift.
        leftView.setVisibility(INVISIBLE);
        rightView.setVisibility(INVISIBLE);
    }

    private TextView addText(Context context, LayoutParams params) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // The padding is in pixels, not dp.
        view.setPadding(24, 0, 24, 0);
        view.setTextColor(Color.WHITE);
        addView(view, params);
        return view;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setRightText(int resId) {
        // Resolved here so the string overload also shows the button.
        setRightText(getResources().getString(resId));
    }

    public void setRightText(String text) {
        rightView.setText(text);
        showRightButton();
    }

    public void setRightImage(int resId) {
        // Puts the icon left of any text already there; the text stays.
        rightView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        showRightButton();
    }

    /**
     * The text, with an icon on its left (0 for none).
     */
    public void setLeftText(int resId, int iconId) {
        leftView.setText(resId);
        // An iconId of 0 clears the icon.
        leftView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        showLeftButton();
    }

    public void setLeftTextColor(int color) {
        leftView.setTextColor(color);
    }

    public void setLeftImage(int resId) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        showLeftButton();
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void showLeftButton() {
        leftView.setVisibility(VISIBLE);
    }

    public void showLeftView() {
        showLeftButton();
    }

    public void showRightButton() {
        rightView.setVisibility(VISIBLE);
    }

    public void showRightView() {
        showRightButton();
    }

    public void hideRightButton() {
        rightView.setVisibility(INVISIBLE);
    }

    public void hideRightView() {
        hideRightButton();
    }

    public void showTitleOnly() {
        // Only visibility changes; texts, icons and listeners stay for a later show.
        leftView.setVisibility(INVISIBLE);
        rightView.setVisibility(INVISIBLE);
    }

    /**
     * A "返回" left button.
     */
    public void showBackButton() {
        // Keeps any text already set, for example by setLeftText.
        if (leftView.getText().length() == 0) {
            leftView.setText("返回");
        }
        showLeftButton();
    }

    /**
     * The left button shows "返回" and finishes the activity.
     */
    public void bindActivity(final Activity activity) {
        showBackButton();
        // Replaces any earlier left click listener.
        setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * This method and the aliases below it all do exactly what bindActivity does.
     */
    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    public void setBackActivity(Activity activity) {
        bindActivity(activity);
    }

    public void attachActivity(Activity activity) {
        bindActivity(activity);
    }

    public void initBackButton(Activity activity) {
        bindActivity(activity);
    }

    public void setDefaultBack(Activity activity) {
        bindActivity(activity);
    }

    public void setBackAction(Activity activity) {
        bindActivity(activity);
    }

    public void bindBackActivity(Activity activity) {
        bindActivity(activity);
    }

    /**
     * A thin line under the header.
     */
    public void setDivider() {
        setShowDividers(SHOW_DIVIDER_END);
    }

    public void applyDefaultStyle() {
        setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
    }

    public void applyStyle() {
        applyDefaultStyle();
    }

    /**
     * Puts the view in the centre, in place of the title, at the given size.
     */
    public void addCenterView(View view, int width, int height) {
        // Only the width and height of the params are used.
        setCustomCenterView(view, new LinearLayout.LayoutParams(width, height));
    }

    public void setCustomCenterView(View view, LinearLayout.LayoutParams params) {
        // Also removes the title view, and no method here adds it back.
        centerLayout.removeAllViews();
        centerLayout.addView(view, new FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER));
    }

    public void setCustomCenterGravity(int gravity) {
        for (int i = 0; i < centerLayout.getChildCount(); i++) {
            ((FrameLayout.LayoutParams) centerLayout.getChildAt(i).getLayoutParams()).gravity = gravity;
        }
        // Params changed in place take effect only after requestLayout.
        centerLayout.requestLayout();
    }

    /**
     * 右侧显示当前车辆（车牌号）；null 或空串不显示
     */
    public void setCar(String car) {
        // Null or empty leaves the right button as it was; it does not hide it.
        if (car != null && car.length() > 0) {
            setRightText(car);
        }
    }
}
