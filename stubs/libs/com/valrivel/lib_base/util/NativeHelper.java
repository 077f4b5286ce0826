/*
 * Stand-in for the app's native key helper (the JNI class over the key library, which is not
 * here), written from the app's calls: it derives the data key from the seed it is given, with
 * no secret of its own (the first 16 hex digits of the seed's SHA-256). The stub server derives
 * the same key to encrypt what it sends.
 */
package com.valrivel.lib_base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NativeHelper {
    private static final NativeHelper INSTANCE = new NativeHelper();

    public static NativeHelper getInstance() {
        return INSTANCE;
    }

    /** The data key of the seed: 16 characters. */
    public String stringFromJNI(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                key.append(String.format("%02x", digest[i]));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
