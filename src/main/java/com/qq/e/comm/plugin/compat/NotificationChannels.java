/*
 * Prepares the system notification service so notifications can be posted on Android 8.0 (API 26)
 * and later. getNotificationManager registers one fixed low-importance channel with sound,
 * vibration and lights off, and applyChannelId points a Notification.Builder at that same channel
 * id. Both act only when the device runs API 26+ and the app's target SDK is 26+, so callers
 * should get the manager first; otherwise the builder can name a channel that was never
 * registered.
 */
package com.qq.e.comm.plugin.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public class NotificationChannels {
    public static NotificationManager getNotificationManager(Context context) {
        if (context == null) {
            return null;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return nm;
            } else {
                if (appInfo.targetSdkVersion < Build.VERSION_CODES.O) {
                    return nm;
                }
            }
            // Each call registers the channel again; the system keeps one channel per id, so
            // repeated calls add no duplicates.
            NotificationChannel channel = new NotificationChannel("TencentAdNetCH1", "TencentAdNetCH1", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            nm.createNotificationChannel(channel);
        }
        return nm;
    }

    public static void applyChannelId(Context context, Notification.Builder builder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (builder == null) {
            return;
        }
        if (context == null) {
            return;
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo == null) {
            return;
        }
        if (appInfo.targetSdkVersion >= Build.VERSION_CODES.O) {
            builder.setChannelId("TencentAdNetCH1");
        }
    }

}
