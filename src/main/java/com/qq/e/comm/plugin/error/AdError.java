/*
 * Pairs one of three request failure codes with a message. Callers read the code through
 * getErrorCode, and toString prints both, as in "3002 HTTP 500".
 */
package com.qq.e.comm.plugin.error;

/**
 * Why a request to the ad server failed.
 */
public class AdError {
    /** The server could not be reached. */
    public static final int NETWORK_ERROR = 3001;
    /** The server answered with an HTTP error status. */
    public static final int HTTP_ERROR = 3002;
    /** The server's answer was not JSON. */
    public static final int BAD_RESPONSE = 3003;

    private final int errorCode;
    private final String message;

    /**
     * The code is not checked, so any int can be passed in.
     */
    public AdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return errorCode + " " + message;
    }
}
