/*
 * Posts one report per call on a new thread: the params' JSON plus the event and adtype keys, sent
 * to the reportUrl address read at send time. A non-2xx status and any IOException or
 * JSONException are only logged, so the caller never learns the outcome.
 */
package com.qq.e.comm.plugin.report;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.net.RequestSender;
import com.qq.e.comm.util.GDTLogger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events to the address of the reportUrl setting, on a worker thread. A failed report is
 * logged and not resent.
 */
public class Reporter {
    public static void report(final int eventId, final int adType, final PlayerOverlay params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = params.toJson();
                    // Added to the params' own object, so these keys overwrite any existing keys
                    // of the same name.
                    body.put("event", eventId);
                    body.put("adtype", adType);
                    String address = GDTADManager.getInstance().getSM().getString("reportUrl");
                    int status = RequestSender.post((HttpURLConnection) new URL(address).openConnection(), body);
                    if (status / 100 != 2) {
                        GDTLogger.w("Report " + eventId + " failed: HTTP " + status, null);
                    }
                } catch (IOException | JSONException e) {
                    GDTLogger.w("Report " + eventId + " failed", e);
                }
            }
        }).start();
    }
}
