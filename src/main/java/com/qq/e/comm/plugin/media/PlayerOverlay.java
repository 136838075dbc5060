/*
 * Toggles the video controls on each tap through an OverlayListener. Until a listener is set, taps
 * do nothing.
 */
package com.qq.e.comm.plugin.media;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer laid over the video. A tap shows the controls, or hides them when they are shown.
 */
public class PlayerOverlay extends FrameLayout {
    private OverlayListener overlayListener;

    public PlayerOverlay(Context context) {
        super(context);
        // The listener is read at tap time, so a listener set after construction takes effect on
        // the next tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (overlayListener == null) {
                    return;
                }
                if (overlayListener.isShown()) {
                    overlayListener.hide();
                } else {
                    overlayListener.showOnPlayerChange();
                }
            }
        });
    }

    public void setOverlayListener(OverlayListener overlayListener) {
        this.overlayListener = overlayListener;
    }

    /**
     * Mirrors three methods of MediaControl.
     */
    public interface OverlayListener {
        boolean isShown();

        void showOnPlayerChange();

        void hide();
    }
}
