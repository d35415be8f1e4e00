/*
 * Callback contract for a music player. Playback events carry the MediaPlayer and the
 * MusicPlayService.Music concerned. Shuffle and play-state changes report only the new value, and
 * a list change passes both the old and the new list.
 */
package com.welravia.common.service.listener;

import android.media.MediaPlayer;

import com.welravia.common.service.MusicPlayService;

import java.util.ArrayList;

public interface MusicPlayListener {

    public abstract void onPlayError(MediaPlayer mp, int what, int extra, MusicPlayService.Music music);

    public abstract void onPrepared(MediaPlayer mp, MusicPlayService.Music music);

    public abstract void onMusicChanged(MusicPlayService.Music newMusic);

    public abstract void onPlayListChanged(ArrayList<MusicPlayService.Music> oldList, ArrayList<MusicPlayService.Music> newList);

    public abstract void onShuffleChanged(boolean isOn);

    public abstract void onCompletion(MediaPlayer mp, MusicPlayService.Music music);

    public abstract void onPlayStateChanged(boolean isPlaying);

    public abstract void onStart(MediaPlayer mp, MusicPlayService.Music music);

    public abstract void onPause(MediaPlayer mp, MusicPlayService.Music music);

    /**
     * The last four events have empty default bodies, so an implementer has to override only the
     * nine abstract methods.
     */
    public default void onStop(MediaPlayer mp, MusicPlayService.Music music) {
    }

    public default void onSeekComplete(MediaPlayer mp, MusicPlayService.Music music) {
    }

    public default void onNext(boolean play) {
    }

    public default void onPrevious(boolean play) {
    }
}
