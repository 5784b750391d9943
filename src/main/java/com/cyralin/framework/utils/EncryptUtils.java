package com.cyralin.framework.utils;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

/**
 * Encoding of the cloud query parameters.
 */
public class EncryptUtils {

    /**
     * Format: URL-safe Base64 (RFC 4648 section 5, '-' and '_', with '=' padding, no line breaks)
     * of the UTF-8 bytes of text.
     */
    public static String encrypt(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
