/*
 * Carries the identity sent with each call to the ad server. Its fields become the Signature,
 * Ad-Type and Pos-Id headers of every connection that open() makes. RequestSender and
 * ExposureReporter call open(), and ClickHandler.ClickTarget reuses the fields.
 */
package com.qq.e.comm.plugin.net;

import com.qq.e.comm.plugin.ad.AdType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Who asks: the signature, ad type and position that each request to the ad server carries.
 */
public class AdRequest {
    private static final int TIMEOUT_MS = 10000;
    private final String signature;
    private final AdType adType;
    private final String posId;

    public AdRequest(String signature, AdType adType, String posId) {
        this.signature = signature;
        this.adType = adType;
        this.posId = posId;
    }

    /**
     * Opens a connection to the address, with this request's fields as headers. A null or malformed
     * address throws a MalformedURLException.
     */
    HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Both limits are 10 s. A silent server therefore fails with an IOException after about 10
        // s for the connect, or 10 s for a single read.
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestProperty("Signature", signature);
        // Sends the enum's number as text, for example "9" for CONTENTAD.
        connection.setRequestProperty("Ad-Type", String.valueOf(adType.getValue()));
        connection.setRequestProperty("Pos-Id", posId);
        return connection;
    }
}
