/*
 * Switches a music play controller between two layouts, each with its own play and pause icons.
 * Clicks on the container view toggle between them. setExpand stores the state and re-inflates
 * from getLayoutRes, which also selects the icons for the chosen layout. inflateLayout then
 * reattaches the click listener to the new views and restores their state.
 */
package com.welravia.common.view.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.main.R2;

public class MusicPlayControllerExpandable extends MusicPlayController {

    private boolean expanded;

    public MusicPlayControllerExpandable(Context context) {
        super(context);
    }

    public MusicPlayControllerExpandable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicPlayControllerExpandable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        super.init(context, attrs, defStyleAttr);
    }

    /**
     * Returns the expanded flag, so it is true whenever the expanded layout is in use.
     */
    public boolean stopProgressUpdates() {
        return expanded;
    }

    @Override
    public int getLayoutRes() {
        // Sets the icon resources before returning the layout, so the icons match the layout about
        // to be inflated.
        if (expanded) {
            setImageResPlay(R2.mipmap.music_play_controller_play_2);
            setImageResPause(R2.mipmap.music_play_controller_pause_2);
            return R2.layout.view_music_play_controller_expandable_2;
        } else {
            setImageResPlay(R2.mipmap.music_play_controller_play_1);
            setImageResPause(R2.mipmap.music_play_controller_pause_1);
            return R2.layout.view_music_play_controller_expandable_1;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R2.id.container) {
            setExpand(!expanded);
        }
    }

    public void setExpand(boolean expand) {
        this.expanded = expand;
        // Re-inflates immediately, so the change takes effect at once.
        inflateLayout(getLayoutRes());
    }

    @Override
    public void inflateLayout(int layoutResId) {
        super.inflateLayout(layoutResId);
        // The newly inflated container needs this listener, or clicks on it would not reach
        // onClick to toggle again.
        findViewById(R2.id.container).setOnClickListener(this);
        // Reapplies the current favourite state to the newly inflated views.
        setFavorite(isFavorite());
        TextView name = (TextView) findViewById(R2.id.name);
        // Only the project's own TextView subclass supports keeping focus, so a plain TextView is
        // left unchanged.
        if (name instanceof com.welravia.common.view.TextView) {
            ((com.welravia.common.view.TextView) name).setAlwaysKeepFocus(true);
        }
        initPaint();
    }
}
