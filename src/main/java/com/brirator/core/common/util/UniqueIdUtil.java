/*
 * Returns one identifier per install, kept in preferences and created on first read. It is
 * synchronized so two threads can't each create and store a different value.
 */
package com.brirator.core.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识：首次读取时生成并保存，之后一直返回同一个值
 */
public class UniqueIdUtil {
    private static final String KEY_UNIQUE_ID = "sdk_unique_id";

    public static synchronized String readUniqueId(Context context) {
        String uniqueId = PreferenceUtil.getString(context, KEY_UNIQUE_ID);
        if (TextUtils.isEmpty(uniqueId)) {
            // The UUID text without its four dashes, leaving 32 hex characters.
            uniqueId = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.setString(context, KEY_UNIQUE_ID, uniqueId);
        }
        return uniqueId;
    }
}
