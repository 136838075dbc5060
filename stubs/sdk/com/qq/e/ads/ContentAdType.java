/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.ads;

/** The feed's two kinds of entry. */
public enum ContentAdType {
    INFORMATION, AD
}
