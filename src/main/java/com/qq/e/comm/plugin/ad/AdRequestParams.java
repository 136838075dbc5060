/*
 * Collects the fields of an ad request into one JSONObject under short keys such as posid and
 * page. Each setter puts one key, so calling a setter again replaces that key's value.
 */
package com.qq.e.comm.plugin.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters of an ad request, held as the JSON body that RequestSender sends.
 */
public class AdRequestParams {
    private final JSONObject json = new JSONObject();

    public void setPosId(String posId) {
        put("posid", posId);
    }

    public void setMode(int mode) {
        put("mode", mode);
    }

    public void setCategory(int category) {
        put("category", category);
    }

    public void setAdType(int adType) {
        put("adtype", adType);
    }

    public void setChannel(int channel) {
        put("channel", channel);
    }

    public void setPageNumber(int pageNumber) {
        put("page", pageNumber);
    }

    public void setManualFlag(int manualFlag) {
        put("manual", manualFlag);
    }

    public void setExtra(JSONObject extra) {
        put("extra", extra);
    }

    /**
     * Returns the held object itself, so a later setter call also changes a body that was already
     * handed out.
     */
    public JSONObject toJson() {
        return json;
    }

    private void put(String key, Object value) {
        try {
            // Per org.json, a null value removes the key, so setPosId(null) leaves posid out.
            json.put(key, value);
        } catch (JSONException e) {
            // Thrown only for a null key or a non-finite number, which no setter passes.
        }
    }
}
