/*
 * Turns a message into a lowercase hex digest, keyed HMAC or plain MD5, reading all strings as
 * UTF-8 bytes. Both public methods share toHex and return null instead of throwing.
 */
package com.bradetor.sdk.bl.utils;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signatures: HMAC and MD5 digests as lowercase hex.
 */
public class DataEncryption {

    /**
     * algo is a javax.crypto name such as "HmacSHA256". Returns null if the digest can't be made.
     */
    public static String hmacDigest(String msg, String key, String algo) {
        try {
            Mac mac = Mac.getInstance(algo);
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), algo));
            return toHex(mac.doFinal(msg.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMD5(String input) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * b & 0xff maps each byte into 0..255, so every byte gives exactly two digits, e.g. -1 gives
     * "ff"; the result is twice the digest length.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
