package com.welravia.common.view.jazzyviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Makes a JazzyViewPager loop endlessly. The adapter's first and last pages are copies with the
 * real pages between them, and every index given to setCurrentItem is shifted by one. An internal
 * page listener, registered with super at construction, passes scroll events to the outer listener
 * and reports real selections with the index minus one. When the pager lands on a copy, it posts a
 * delayed message that jumps without animation to the matching real page. The same handler drives
 * optional auto-play, reposting a tick every intervalMillis while the view is attached.
 */
public class LoopJazzyViewPager extends JazzyViewPager {

    /**
     * Remembered so onAttachedToWindow can restart the ticks after the view is attached again.
     */
    private boolean autoPlay;
    /**
     * Delay in milliseconds before the first auto-play tick and between ticks.
     */
    private int intervalMillis = 5000;
    private static final int MSG_SCROLL_JUMP = 0;
    private static final int MSG_AUTO_PLAY = MSG_SCROLL_JUMP + 1;

    /**
     * Created without a Looper argument, so it handles messages on the thread that built the view;
     * it serves both the auto-play ticks and the jumps off copy pages.
     */
    private Handler autoHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_AUTO_PLAY:
                    // Advances through the shifted setCurrentItem: a reported current index of 2
                    // is requested as 3, the next page. The tick then reposts itself.
                    setCurrentItem(getCurrentItem());
                    sendEmptyMessageDelayed(MSG_AUTO_PLAY, intervalMillis);
                    break;
                case MSG_SCROLL_JUMP:
                    // Goes through the overriding setCurrentItem, which adds 1 again: with 5 adapter pages,
                    // arg1 2 lands on 3 and arg1 0 lands on 1.
                    LoopJazzyViewPager.this.setCurrentItem(msg.arg1, false);
                    break;
            }
        }
    };

    public LoopJazzyViewPager(Context context) {
        super(context);
        initPageListener();
    }

    public LoopJazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageListener();
    }

    private void initPageListener() {
        // Registered with super directly, because this class's setOnPageChangeListener only stores the outer
        // listener.
        super.setOnPageChangeListener(internalPageListener);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAuto(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Pending ticks are removed first so repeated calls never leave two chains running;
        // passing false only stops them.
        autoHandler.removeMessages(MSG_AUTO_PLAY);
        if (this.autoPlay) {
            autoHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, intervalMillis);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAuto(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending ticks so none advance a detached pager; setAuto in onAttachedToWindow
        // restarts them.
        autoHandler.removeMessages(MSG_AUTO_PLAY);
        super.onDetachedFromWindow();
    }

    /**
     * Takes a real page index, with 0 for the first real page, and adds one to skip the leading
     * copy.
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item + 1);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Kept here and fed by internalPageListener rather than registered with the parent pager.
        outerPageListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item + 1, smoothScroll);
    }

    private ViewPager.OnPageChangeListener outerPageListener;

    ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            if (outerPageListener != null) {
                outerPageListener.onPageScrolled(i, v, i2);
            }
        }

        @Override
        public void onPageSelected(int i) {
            // The first and last pages are copies; jump to the matching real page
            if (i == 0) {
                Message msg = new Message();
                msg.what = MSG_SCROLL_JUMP;
                // With N adapter pages, N-3 shifted by one in setCurrentItem gives N-2, the last
                // real page, which the leading copy mirrors.
                msg.arg1 = getAdapter().getCount() - 3;
                // Posted 400 ms later rather than jumping inside this callback; the outer listener
                // hears of the selection when the jump selects the real page.
                autoHandler.sendMessageDelayed(msg, 400);
            } else if (i == getAdapter().getCount() - 1) {
                Message msg = new Message();
                msg.what = MSG_SCROLL_JUMP;
                // 0 becomes 1, the first real page, which the trailing copy mirrors.
                msg.arg1 = 0;
                autoHandler.sendMessageDelayed(msg, 400);
            } else {
                if (outerPageListener != null) {
                    // Converts the adapter index to a real page index, so outer listeners see 0
                    // for the first real page.
                    outerPageListener.onPageSelected(i - 1);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            if (outerPageListener != null) {
                outerPageListener.onPageScrollStateChanged(i);
            }
        }
    };
}
