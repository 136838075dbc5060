/*
 * Sends one impression as a GET, the connection's default method, with the AdRequest headers, on a
 * new thread for each call. The outcome becomes a listener call on that thread: onSuccess for any
 * 2xx status, HTTP_ERROR for any other status, and NETWORK_ERROR for an IOException.
 */
package com.qq.e.comm.plugin.net;

import com.qq.e.comm.plugin.error.AdError;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Reports an impression with one GET of its url, on a worker thread; the listener is called there.
 */
public class ExposureReporter {

    public interface ExposureListener {
        void onSuccess();

        void onFailure(int errorCode, Exception errorMessage);
    }

    public static void report(final String url, final AdRequest request, final ExposureListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = request.open(url);
                    int status = connection.getResponseCode();
                    connection.disconnect();
                    // Integer division keeps the hundreds digit: 204 / 100 is 2, while 302 / 100
                    // is 3.
                    if (status / 100 == 2) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(AdError.HTTP_ERROR, new IOException("HTTP " + status));
                    }
                } catch (IOException e) {
                    listener.onFailure(AdError.NETWORK_ERROR, e);
                }
            }
        }).start();
    }
}
