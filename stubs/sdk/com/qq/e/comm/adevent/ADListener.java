/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.comm.adevent;

public interface ADListener {
    void onADEvent(ADEvent event);
}
