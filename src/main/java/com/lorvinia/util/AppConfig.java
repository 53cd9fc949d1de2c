package com.lorvinia.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The protocol's encodings, shared with the server: standard Base64 (with padding, no line breaks)
 * of the UTF-8 bytes. Every method returns null for a null input.
 */
public class AppConfig {

    public String encode(String data) {
        if (data == null) {
            return null;
        }
        // NO_WRAP keeps the result on one line; e.g. "abc" gives "YWJj".
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decode(String data) {
        if (data == null) {
            return null;
        }
        // Malformed input makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * Same encoding as encode; the profile screen uses this name for the stored user fields.
     */
    public String encrypt(String data) {
        return encode(data);
    }

    public String decrypt(String data) {
        return decode(data);
    }

    /**
     * First word of an encoded full name, decoded.
     */
    public String getFirstName(String fullName) {
        String name = decode(fullName);
        if (name == null) {
            return null;
        }
        // Trimmed first so leading spaces do not make the first word empty. An empty name gives
        // "".
        return name.trim().split("\\s+")[0];
    }

    /**
     * The key sent with a request is its endpoint name, encoded like the action names.
     */
    public String getApiKey(String endpoint) {
        return encode(endpoint);
    }
}
