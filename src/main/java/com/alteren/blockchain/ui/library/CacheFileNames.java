package com.alteren.blockchain.ui.library;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names cached downloads: the same URL always gives the same name.
 */
public class CacheFileNames {

    /**
     * The MD5 of the URL in lower-case hex.
     */
    public static String fromUrl(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
