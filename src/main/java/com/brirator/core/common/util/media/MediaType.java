package com.brirator.core.common.util.media;

/**
 * Media kinds that can be picked; the code doubles as the activity request code.
 */
public enum MediaType {
    /**
     * These codes are used as activity request codes, so they must stay distinct from other
     * request codes the host passes through.
     */
    MIME_IMAGE(10051),
    MIME_VIDEO(10052);

    private int code;

    MediaType(int code) {
        this.code = code;
    }

    /**
     * Returns null for any code not listed, which callers treat as "not a media pick result".
     */
    public static MediaType fromTypeCode(int code) {
        for (MediaType v : values()) {
            if (v.getCode() == code) {
                return v;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
