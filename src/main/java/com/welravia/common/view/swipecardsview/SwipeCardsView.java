/*
 * Shows a stack of cards from a fixed set of views built from one layout, where view i always
 * shows item showingIndex + i. A horizontal drag moves and tilts the top card. Releasing it past a
 * quarter of the width animates it off screen, then showingIndex advances and bindCards refills
 * every view, so no views are created while swiping. A still tap reports onItemClick. The listener
 * must be set before setAdapter to get the first onShow.
 */
package com.welravia.common.view.swipecardsview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 叠放的卡片，最上面一张可左右滑走，滑走后下一张到顶上；点击顶上的卡片回调 onItemClick。
 */
public class SwipeCardsView extends FrameLayout {

    public enum SlideType {
        LEFT, RIGHT, NONE
    }

    public interface CardsSlideListener {
        void onShow(int index);

        void onCardVanish(int index, SlideType type);

        void onItemClick(View cardView, int index);
    }

    private SwipeCardsAdapter adapter;
    private CardsSlideListener slideListener;
    // 卡片视图，第 0 张在最上面
    private ArrayList<View> cardViews = new ArrayList<View>();
    // 最上面一张卡片的数据位置
    private int showingIndex;
    private boolean swipeEnabled = true;
    private boolean retainLastCard;
    /**
     * True while a card slides out, which blocks new drags and taps.
     */
    private boolean animating;

    private int touchSlop;
    /**
     * 8dp in pixels, the vertical step between stacked cards.
     */
    private int cardOffset;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeCardsView(Context context) {
        this(context, null);
    }

    public SwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        cardOffset = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(SwipeCardsAdapter adapter) {
        this.adapter = adapter;
        showingIndex = 0;
        removeAllViews();
        cardViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The number of views is fixed here and only changes on the next setAdapter.
        for (int i = 0; i < adapter.getVisibleCardCount(); i++) {
            cardViews.add(inflater.inflate(adapter.getLayoutId(), this, false));
        }
        // 后加的画在上面，所以从最下面一张加起
        for (int i = cardViews.size() - 1; i >= 0; i--) {
            addView(cardViews.get(i));
        }
        bindCards();
        // onShow is not sent for an empty adapter.
        if (slideListener != null && adapter.getCount() > 0) {
            slideListener.onShow(showingIndex);
        }
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        slideListener = listener;
    }

    /**
     * 是否允许滑动卡片
     */
    public void enableSwipe(boolean enable) {
        swipeEnabled = enable;
    }

    /**
     * 为 true 时最后一张卡片不能滑走
     */
    public void retainLastCard(boolean retain) {
        retainLastCard = retain;
    }

    private void bindCards() {
        int count = adapter.getCount();
        for (int i = 0; i < cardViews.size(); i++) {
            View card = cardViews.get(i);
            int position = showingIndex + i;
            // Cancelling first stops a half-finished return or slide animation from overriding the
            // reset below.
            card.animate().cancel();
            card.setTranslationX(0);
            card.setRotation(0);
            // 下面的卡片往下错开并缩小一点
            card.setTranslationY(i * cardOffset);
            card.setScaleX(1 - i * 0.05f);
            card.setScaleY(1 - i * 0.05f);
            // With 5 items and showingIndex 4, the top view shows item 4 and the others are
            // hidden.
            if (position < count) {
                card.setVisibility(VISIBLE);
                adapter.bindCard(position, card);
            } else {
                card.setVisibility(GONE);
            }
        }
    }

    private View getTopCard() {
        // Null with no adapter, no views, or every item swiped away. onTouchEvent then returns
        // false.
        if (adapter == null || cardViews.isEmpty() || showingIndex >= adapter.getCount()) {
            return null;
        }
        return cardViews.get(0);
    }

    private boolean canDrag() {
        if (!swipeEnabled || animating || getTopCard() == null) {
            return false;
        }
        // With retainLastCard, the last item (showingIndex == count - 1) can't be dragged, but it
        // can still be tapped.
        return !(retainLastCard && showingIndex >= adapter.getCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
        }
        // Intercepts once a horizontal drag starts, so a clickable child on the card loses the
        // gesture.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = getTopCard();
        if (top == null) {
            return false;
        }
        // Measured from the DOWN point. On DOWN itself, the value uses the previous downX and is
        // not used.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    checkStartDrag(ev);
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    // Tilt scales with the drag: half the width gives 7.5 degrees.
                    top.setRotation(dx / getWidth() * 15);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // With a width of 1000, a release more than 250 px from the start slides the
                    // card out.
                    if (Math.abs(dx) > getWidth() / 4) {
                        slideOut(dx < 0 ? SlideType.LEFT : SlideType.RIGHT);
                    } else {
                        // Clearing the listener keeps a listener left on this view's animator from
                        // running when the card returns.
                        top.animate().translationX(0).rotation(0).setDuration(200).setListener(null).start();
                    }
                } else if (Math.abs(dx) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop
                        && slideListener != null && !animating) {
                    // Counts as a tap only when the finger moved less than touchSlop each way and
                    // no slide-out is running.
                    slideListener.onItemClick(top, showingIndex);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    top.animate().translationX(0).rotation(0).setDuration(200).setListener(null).start();
                }
                return true;
        }
        return false;
    }

    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Starts only when horizontal travel beats both the slop and the vertical travel. From
        // then on, a scrolling parent is asked not to take the gesture.
        if (canDrag() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * 把最上面的卡片滑出去，下一张到顶上
     */
    private void slideOut(final SlideType type) {
        final View top = getTopCard();
        animating = true;
        // 1.5 widths, so the tilted card is fully off screen.
        float target = type == SlideType.LEFT ? -getWidth() * 1.5f : getWidth() * 1.5f;
        top.animate().translationX(target).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 监听器留在这张卡片的动画上会影响之后的动画
                top.animate().setListener(null);
                animating = false;
                // The old position is saved for onCardVanish before showingIndex moves on.
                int vanished = showingIndex;
                showingIndex++;
                // The same view returns to the front position and now shows the next item.
                bindCards();
                if (slideListener != null) {
                    slideListener.onCardVanish(vanished, type);
                    // After the last card goes, no onShow is sent, and getTopCard returns null
                    // from then on.
                    if (showingIndex < adapter.getCount()) {
                        slideListener.onShow(showingIndex);
                    }
                }
            }
        }).start();
    }
}
