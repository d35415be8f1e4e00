/*
 * Receives the button events of a MusicPlayController (previous, next, play, favourite and
 * play-mode change), each with the controller and the tapped view, so one listener can serve
 * several controllers.
 */
package com.welravia.common.view.callbacks;

import android.view.View;

import com.welravia.common.service.MusicPlayService;
import com.welravia.common.view.player.MusicPlayController;

public interface PlayerActionListener {

    void onPrevClick(MusicPlayController controller, View view);

    /**
     * Both the current mode and needMode are passed, so the listener sees both play modes the
     * controller supplies.
     */
    void onPlayModeChanged(MusicPlayController controller, View view, MusicPlayService.PlayMode mode, MusicPlayService.PlayMode needMode);

    void onPlayClick(MusicPlayController controller, View view, boolean play);

    void onFavoriteClick(MusicPlayController controller, View view);

    void onNextClick(MusicPlayController controller, View view);
}
