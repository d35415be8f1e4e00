/*
 * Starts or stops the drawable whenever the drawable or the paused flag changes, so a new
 * Animatable picture begins in whatever state setPaused last chose. Drawables that are not
 * Animatable are shown but never started or stopped.
 */
package com.welravia.common.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放动画图片的 ImageView（src 为 animation-list 等可播放的图片），setPaused 暂停/继续播放。
 */
public class GifView extends ImageView {

    /**
     * False by default, so an animation starts as soon as it is set.
     */
    private boolean paused;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        updateAnimation();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Runs after super, so getDrawable already returns the new drawable.
        updateAnimation();
    }

    private void updateAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            if (paused) {
                ((Animatable) drawable).stop();
            } else {
                ((Animatable) drawable).start();
            }
        }
    }
}
