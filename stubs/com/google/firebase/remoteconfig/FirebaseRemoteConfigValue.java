// Stand-in for a Firebase Remote Config value (com.google.firebase.remoteconfig.
// FirebaseRemoteConfigValue), which is not served by any registry. It holds the value as text and
// reads it as the caller asks.
package com.google.firebase.remoteconfig;

import java.nio.charset.StandardCharsets;

public final class FirebaseRemoteConfigValue {

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        return Long.parseLong(value.trim());
    }

    public double asDouble() {
        return Double.parseDouble(value.trim());
    }

    public byte[] asByteArray() {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public boolean asBoolean() {
        // Only true or 1; the SDK accepts more.
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }
}
