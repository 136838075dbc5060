/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.comm.managers;

import android.content.Context;

/** Set up by the host with the app's context before any plug-in class is used. */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private final SM sm = new SM();
    private Context appContext;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public SM getSM() {
        return sm;
    }
}
