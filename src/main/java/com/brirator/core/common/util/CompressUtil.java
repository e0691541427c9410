/*
 * Converts text to and from the transport form: compressAndEncode turns UTF-8 text into GZIP bytes
 * and then single-line Base64, and decodeAndUnCompress undoes those steps in reverse order. Both
 * sides must use the same compress flag.
 */
package com.brirator.core.common.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 与服务器交互的数据格式：UTF-8 文本 GZIP 压缩后做 Base64(不换行)
 */
public class CompressUtil {

    /**
     * @param compress false 时只做 Base64，不压缩
     * @return 编码后的文本；输入为空或出错时为 null
     */
    public static String compressAndEncode(String text, boolean compress) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            if (compress) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(bytes);
                // Closing the GZIP stream writes its trailer; reading the buffer before close
                // would give an incomplete stream that decoding rejects.
                gzip.close();
                bytes = out.toByteArray();
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.logError("compress failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * compressAndEncode 的逆过程
     *
     * @param compressed false 时只做 Base64 解码
     */
    public static String decodeAndUnCompress(String data, boolean compressed) throws IOException {
        // Malformed Base64 throws IllegalArgumentException; with compressed true, bytes that are
        // not GZIP throw an IOException.
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
        if (compressed) {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1, so output of any length is
            // collected.
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            gzip.close();
            bytes = out.toByteArray();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
