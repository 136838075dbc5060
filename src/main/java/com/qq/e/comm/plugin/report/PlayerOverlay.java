/*
 * Builds the JSON body of a report. Reporter adds the event and adtype keys to this same object
 * before posting it.
 */
package com.qq.e.comm.plugin.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters that a report carries besides its event and ad type.
 */
public class PlayerOverlay {
    private final JSONObject json = new JSONObject();

    public PlayerOverlay withPosId(String posId) {
        try {
            json.put("posid", posId);
        } catch (JSONException e) {
            // Thrown only for a null key.
        }
        return this;
    }

    JSONObject toJson() {
        return json;
    }
}
