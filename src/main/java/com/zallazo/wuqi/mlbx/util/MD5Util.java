/*
 * Turns text into a 16-character hex string. The UTF-8 bytes are MD5-hashed and written as 32
 * lowercase hex digits, two per byte, and then characters 8 to 23 are kept.
 */
package com.zallazo.wuqi.mlbx.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 16位MD5：32位MD5的中间16位
     */
    public static String md5_16(String string) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString().substring(8, 24);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null input, prints the stack trace and returns null.
            return null;
        }
    }
}
