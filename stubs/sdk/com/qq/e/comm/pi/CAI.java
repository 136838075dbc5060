/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.comm.pi;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

/** The content ad loader that the SDK layer hands an app. */
public interface CAI {
    void loadAd(int pageNumber, int channelId, boolean isManualOperation);

    void setBrowserType(int browserType);

    void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy);
}
