/*
 * Builds the device string that ContentAdItemBuilder signs, from Build fields and the app's
 * display metrics, joined by semicolons.
 */
package com.qq.e.comm.plugin.util;

import android.os.Build;
import android.util.DisplayMetrics;

import com.qq.e.comm.managers.GDTADManager;

public class DeviceUtil {
    /**
     * The device's model, OS version and screen size in px, for example "Pixel 7;14;1080x2400".
     */
    public static String getDeviceInfo() {
        DisplayMetrics metrics = GDTADManager.getInstance().getAppContext().getResources().getDisplayMetrics();
        return Build.MODEL + ";" + Build.VERSION.RELEASE + ";" + metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
