/*
 * Encrypts text with a public key that is parsed fresh on every call. Nothing is cached between
 * calls.
 */
package com.solrino.module_escard.util;

import android.util.Base64;

import com.valrivel.lib_log.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as Base64 (X.509 SubjectPublicKeyInfo).
 */
public class RsaUtils {

    /**
     * Encrypts the text (UTF-8) with RSA/ECB/PKCS1Padding and returns the cipher text as Base64
     * (no line breaks), or null when the key or the encryption fails.
     */
    public static String encryptWithBase64PublicKey(String base64PublicKey, String text) {
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            // Base64.DEFAULT decoding accepts line breaks in the key. A malformed Base64 string
            // throws IllegalArgumentException, which the catch below handles.
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding limits the input size: a 2048-bit key takes at most 245 bytes. Longer
            // UTF-8 text throws IllegalBlockSizeException, and the method then returns null.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.e("rsa encrypt error: " + e);
            return null;
        }
    }
}
