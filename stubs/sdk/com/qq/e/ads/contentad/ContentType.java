/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.ads.contentad;

/** The kinds of information item, by the feed's information_type. */
public enum ContentType {
    ARTICLE("article"), VIDEO("video");

    private final String name;

    ContentType(String name) {
        this.name = name;
    }

    /** Returns null for an unknown value. */
    public static ContentType fromString(String name) {
        for (ContentType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
