/*
 * Reads the "ad" object of a feed entry as an AdItem. A missing object reads as an empty one, so
 * callers never get null. isAd counts the entry as an ad only when the object has a non-empty id.
 */
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.util.StringUtil;

import org.json.JSONObject;

/**
 * Reads the ad that a feed entry of type "ad" carries in its "ad" object. The ad has the fields of
 * an information item, and an id.
 */
public class ItemUtil {
    /** Whether the entry carries an ad that can be read: an "ad" object with an id. */
    public static boolean isAd(JSONObject item) {
        return !StringUtil.isEmpty(getAdItem(item).getId());
    }

    /** An entry without an "ad" object reads as an empty ad. */
    public static AdItem getAdItem(JSONObject item) {
        JSONObject ad = item.optJSONObject("ad");
        return new AdItem(ad != null ? ad : new JSONObject());
    }

    public static class AdItem {
        private final JSONObject json;

        AdItem(JSONObject json) {
            this.json = json;
        }

        public JSONObject getJson() {
            return json;
        }

        public String getId() {
            // optString returns "" for a missing id, which both isAd and ListUtil treat as no id.
            return json.optString("id");
        }

        /** Where a click on the ad leads: its url. */
        public String getTarget() {
            return json.optString("url");
        }
    }
}
