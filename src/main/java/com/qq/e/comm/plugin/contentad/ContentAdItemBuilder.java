/*
 * Carries the fields that every ContentAdItem of one feed copies: the context, position and
 * listener, the browser type, and a signature computed once from the app id, position and device
 * info.
 */
package com.qq.e.comm.plugin.contentad;

import android.content.Context;

import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.plugin.util.DeviceUtil;
import com.qq.e.comm.plugin.util.ListUtil;
import com.qq.e.comm.plugin.util.SignatureUtil;

/**
 * Holds what the ad items of one feed share. A builder serves one feed, so creating it starts the
 * ad ids of a new feed.
 */
public class ContentAdItemBuilder {
    final Context context;
    final String posId;
    final String signature;
    final ADListener listener;
    int browserType;

    public ContentAdItemBuilder(Context context, String appId, String posId, ADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        // The signature is computed once here, not per item. The device info comes from display
        // metrics read through GDTADManager's app context.
        this.signature = SignatureUtil.sign(appId, posId, DeviceUtil.getDeviceInfo());
        ListUtil.clearAdIds();
    }

    /** Applies to the items built afterwards. */
    public void setBrowserType(int browserType) {
        this.browserType = browserType;
    }
}
