/*
 * Stand-in for the SecureKeys runtime, which is not served. getString returns the value that
 * ProcessedMap stores under the key's SHA-256 hex, as it is stored (the strings stay hidden), or ""
 * when there is none.
 */
package com.u.securekeys;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public final class SecureEnvironment {

    private static Map<String, String> values;

    private SecureEnvironment() {
    }

    public static synchronized String getString(String key) {
        if (values == null) {
            values = ProcessedMap.retrieve();
        }
        String value = values.get(sha256Hex(key));
        return value == null ? "" : value;
    }

    private static String sha256Hex(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
