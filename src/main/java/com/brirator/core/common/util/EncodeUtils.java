/*
 * Encodes text as single-line Base64 of its UTF-8 bytes, so "hi" becomes "aGk="; text must not be
 * null.
 */
package com.brirator.core.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 编码工具类
 */
public class EncodeUtils {

    /**
     * UTF-8 文本的 Base64(不换行)
     */
    public static String encodeString(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
