/*
 * Hashes the file in 8 KB chunks and compares the hex digest with the given one.
 */
package com.fennora.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    /** The file exists and its MD5 (hex) is the given one, in any case. */
    public static boolean checkMd5(String filePath, String md5) {
        if (filePath == null || md5 == null || !new File(filePath).isFile()) return false;
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) digest.update(buf, 0, n);
            StringBuilder hex = new StringBuilder();
            // Two lowercase hex digits per byte give 32 characters, so an uppercase md5 still
            // matches.
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            // Any read or digest failure counts as a mismatch.
            return false;
        }
    }
}
