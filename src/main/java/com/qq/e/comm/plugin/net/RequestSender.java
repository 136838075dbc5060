/*
 * Posts an AdRequestParams body as JSON, with AdRequest headers, to the adServerUrl address, then
 * reads the reply, all on a new thread for each call. A non-2xx status gives HTTP_ERROR, and any
 * IOException gives NETWORK_ERROR, including one for a missing address. A body that is not a JSON
 * object gives BAD_RESPONSE, and anything else calls onSuccess. Reporter also uses post.
 */
package com.qq.e.comm.plugin.net;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.ad.AdRequestParams;
import com.qq.e.comm.plugin.error.AdError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends ad requests to the ad server whose address is the adServerUrl setting. Each request runs on
 * a worker thread, and the callback is called there.
 */
public class RequestSender {

    public interface Callback {
        void onSuccess(JSONObject response);

        void onError(AdError error);
    }

    public static void send(final AdRequestParams params, final AdRequest request, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    HttpURLConnection connection =
                            request.open(GDTADManager.getInstance().getSM().getString("adServerUrl"));
                    int status = post(connection, params.toJson());
                    // The status is checked before reading, because getInputStream throws for an
                    // error status. For example, 404 / 100 is 4, so a 404 gives HTTP_ERROR with
                    // the message "HTTP 404".
                    if (status / 100 != 2) {
                        callback.onError(new AdError(AdError.HTTP_ERROR, "HTTP " + status));
                        return;
                    }
                    answer = read(connection.getInputStream());
                } catch (IOException e) {
                    callback.onError(new AdError(AdError.NETWORK_ERROR, e.toString()));
                    return;
                }
                JSONObject response;
                try {
                    // Parsing sits outside the IOException block, so an answer that is not JSON
                    // gets its own code, 3003.
                    response = new JSONObject(answer);
                } catch (JSONException e) {
                    callback.onError(new AdError(AdError.BAD_RESPONSE, e.getMessage()));
                    return;
                }
                callback.onSuccess(response);
            }
        }).start();
    }

    /**
     * Posts the body as JSON and returns the HTTP status.
     */
    public static int post(HttpURLConnection connection, JSONObject body) throws IOException {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The stream is closed before getResponseCode, which sends the request and waits for the
        // answer.
        out.close();
        return connection.getResponseCode();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the server declares.
        return bytes.toString("UTF-8");
    }
}
