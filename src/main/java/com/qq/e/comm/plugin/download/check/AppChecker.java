package com.qq.e.comm.plugin.download.check;

import android.net.Uri;

public class AppChecker {
    /**
     * Whether the target is an app to download: a link to an APK file.
     */
    public static boolean isDownloadApp(String target) {
        String path = Uri.parse(target).getPath();
        return path != null && path.toLowerCase().endsWith(".apk");
    }
}
