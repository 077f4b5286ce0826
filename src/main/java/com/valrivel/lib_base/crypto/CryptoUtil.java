/*
 * Splits the decoded bytes into IV and cipher text and decrypts them with AES in CBC mode.
 */
package com.valrivel.lib_base.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decodes the data the servers send encrypted (a contact's phone number): Base64 of the 16-byte
 * IV followed by the AES/CBC/PKCS5 cipher text, under a key of 16, 24 or 32 characters.
 */
public class CryptoUtil {

    /** The plain text; throws when the data is not such a text under this key. */
    public static String decrypt(String key, String data) throws GeneralSecurityException {
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        // At least 17 bytes are needed: 16 for the IV and at least one of cipher text. Example: 48
        // bytes give the IV from bytes 0 to 15 and 32 bytes of cipher text from offset 16.
        if (bytes.length <= 16) {
            throw new GeneralSecurityException("no cipher text");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key, so a key whose byte length is not 16, 24 or 32
        // makes init throw InvalidKeyException. A wrong key usually shows up as
        // BadPaddingException from doFinal.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOf(bytes, 16)));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
    }
}
