package com.org.meiqireferrer.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest and Base64 forms of text (UTF-8), as the authorization header needs them.
 */
public class EncodeAndDecodeUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The MD5 digest of str as 32 lower-case hex digits. */
    public static String encodeStrMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(UTF8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of str on one line, fit for a header value. */
    public static String encodeStrBase64(String str) {
        return Base64.encodeToString(str.getBytes(UTF8), Base64.NO_WRAP);
    }
}
