/*
 * String helpers: a null-or-empty test with its exact negation, and an MD5 digest written as
 * lowercase hex.
 */
package com.brisavan.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * Null and "" are empty; blanks are not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * MD5 of the UTF-8 bytes as 32 hex digits.
     */
    public static String md5(String str) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff widens the signed byte to 0..255 and %02x pads it to two digits, so -1
            // gives ff and 10 gives 0a; 16 digest bytes make 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
