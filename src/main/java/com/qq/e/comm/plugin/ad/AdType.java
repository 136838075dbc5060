/*
 * Each ad type carries the int that the server and reports use. Only CONTENTAD, 9, is defined.
 */
package com.qq.e.comm.plugin.ad;

/**
 * Ad types, with the value sent to the ad server and in reports.
 */
public enum AdType {
    CONTENTAD(9);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
