/*
 * Checks that NotificationChannels follows the app's targetSdkVersion. From 26 the fixed channel
 * exists with low importance and no sound, and its id is set on notification builders. Below 26
 * neither the channel nor the id appears.
 */
package com.qq.e.comm.plugin.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void silentChannelIsCreatedAndAppliedFromTargetSdk26() {
        // This is set before any NotificationChannels call, because the channel work depends on
        // this value.
        context.getApplicationInfo().targetSdkVersion = 26;
        NotificationChannel channel =
                NotificationChannels.getNotificationManager(context).getNotificationChannel("TencentAdNetCH1");
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        // A null sound means posting on this channel plays nothing.
        assertNull(channel.getSound());
        Notification.Builder builder = new Notification.Builder(context);
        NotificationChannels.applyChannelId(context, builder);
        assertEquals("TencentAdNetCH1", builder.build().getChannelId());
    }

    @Test
    public void belowTargetSdk26NeitherChannelNorId() {
        context.getApplicationInfo().targetSdkVersion = 25;
        // At 25 the returned manager has no channel with that id.
        assertNull(NotificationChannels.getNotificationManager(context).getNotificationChannel("TencentAdNetCH1"));
        Notification.Builder builder = new Notification.Builder(context);
        NotificationChannels.applyChannelId(context, builder);
        // Below 26, applyChannelId leaves the built notification with no channel id.
        assertNull(builder.build().getChannelId());
    }
}
