/*
 * Base for objects carrying a signature and timestamp: the signature can be set once, and verify
 * compares a key with it.
 */
package com.brirator.core.common.entity;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public abstract class SignedEntity {

    protected String sign = "";
    protected long timestamp = 0;
    protected transient boolean verified;

    public boolean isVerified() {
        return verified;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Stores the value only if no sign is set yet or it matches the current one. A different value
     * is logged and the first sign kept.
     */
    public void setSign(@NonNull String sign) {
        if (TextUtils.isEmpty(this.sign) ||
                this.sign.equals(sign)) {
            this.sign = sign;
        } else
            Log.e("LyLog", "Object:" + this
                    + " instanceof " + getClass()
                    + " old sign:" + this.sign + " new sign:" + sign);
    }


    public void verify(String key) {
        // False for an empty key.
        verified = !TextUtils.isEmpty(key) && key.equals(sign);
    }
}
