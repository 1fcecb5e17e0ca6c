/*
 * Hashes text with MessageDigest after UTF-8 encoding and writes the bytes as lower-case hex. Both
 * public methods go through digest.
 */
package com.lorberex.mechlion.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 and SHA-1 digests of UTF-8 text, as lower-case hex.
 */
public class Md5AndSha1 {

    /**
     * md5 leaves the checked exception to the caller, while sha1 wraps it in an unchecked one.
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        return digest("MD5", text);
    }

    public static String sha1(String text) {
        try {
            return digest("SHA-1", text);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String algorithm, String text) throws NoSuchAlgorithmException {
        byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two hex digits per byte, high nibble first. Masking with 0xf undoes sign extension,
            // so the byte -1 gives "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
