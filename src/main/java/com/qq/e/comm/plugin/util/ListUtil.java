/*
 * Keeps one static list of ad ids for the whole app. ContentAdItemBuilder clears it, each
 * ContentAdItem adds its id, and getAdIds returns the ids as a JSONArray. All methods are
 * synchronized on the class.
 */
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.util.StringUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the ads of the last feed received, sent back with the next request.
 */
public class ListUtil {
    private static final List<String> adIds = new ArrayList<String>();

    /** Starts the ids of a new feed. */
    public static synchronized void clearAdIds() {
        adIds.clear();
    }

    /** An empty id is not recorded. */
    public static synchronized void addAdId(String id) {
        if (!StringUtil.isEmpty(id)) {
            // Duplicates are kept, so an id added twice is sent twice.
            adIds.add(id);
        }
    }

    public static synchronized JSONArray getAdIds() {
        return new JSONArray(adIds);
    }
}
