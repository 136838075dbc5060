/*
 * Builds a signature by joining app id, position id and device info with "|", hashing the UTF-8
 * bytes with SHA-256 and writing the 32-byte digest as 64 lowercase hex characters.
 */
package com.qq.e.comm.plugin.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {
    /**
     * The SHA-256 digest of app id, position id and device info, as lowercase hex.
     */
    public static String sign(String appId, String posId, String deviceInfo) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((appId + "|" + posId + "|" + deviceInfo).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits and formats negative bytes as unsigned, so 0x0a gives
                // "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
