package com.renrania;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The protocol's encoding in two steps: encrypt gives the UTF-8 bytes, encode their standard
 * Base64 text (the same result as AppConfig.encode).
 */
public class CryptoHelper {

    public byte[] encrypt(String data) throws Exception {
        return data.getBytes(StandardCharsets.UTF_8);
    }

    public static String encode(byte[] data) {
        // NO_WRAP keeps the text on one line, without the line breaks DEFAULT would add.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
