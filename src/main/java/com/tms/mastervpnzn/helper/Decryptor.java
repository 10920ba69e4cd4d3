/*
 * Decodes server answers. fromBase64 turns Base64 into UTF-8 text. fromDes Base64-decodes,
 * DES-decrypts, then reads the result as UTF-8.
 */
package com.tms.mastervpnzn.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the server's answers: Base64 text of DES-encrypted UTF-8 under the app's key.
 */
public final class Decryptor {

    private static final String CIPHER = "DES/ECB/PKCS5Padding";
    /**
     * DES takes an 8-byte key, which this ASCII string supplies.
     */
    private static final byte[] KEY = "Rj8vK2q5".getBytes(StandardCharsets.US_ASCII);

    public static String fromBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String fromDes(String encrypted) throws GeneralSecurityException {
        // A new Cipher is made on each call because a Cipher keeps state between init and doFinal.
        // A damaged input or a wrong key usually fails in doFinal with a padding exception.
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
