/*
 * Forms the controls' side of the player link. VideoPlayer hands itself over through setPlayer,
 * then calls show, hide, refresh and updateVolumeIcon as its state, seeks and volume change.
 */
package com.qq.e.comm.plugin.media;

/**
 * Controls that a VideoPlayer holds and calls when its state changes.
 */
public interface MediaControl {
    void setPlayer(PlaybackController player);

    /** Shows the controls for the player's new state, unless it is in error or uninitialized. */
    void showOnPlayerChange();

    void hide();

    void updateVolumeIcon();

    /** Re-shows the controls when they are shown. */
    void refresh();

    boolean isShown();
}
