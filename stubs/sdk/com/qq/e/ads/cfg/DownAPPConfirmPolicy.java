/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.ads.cfg;

/** Whether the user confirms an app download first. */
public enum DownAPPConfirmPolicy {
    DEFAULT(0), NO_CONFIRM(1), ALWAYS(2);

    private final int value;

    DownAPPConfirmPolicy(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
