/*
 * Request object for OBB resource handling that bundles an Android Context, an ObbEventType and a
 * free-form map of data. Builder collects the three values, and build() copies them into a new
 * ObbRequest that exposes getters only. Values that were never set stay null.
 */
package com.brirator.core.common.obb;

import android.content.Context;

import java.util.Map;

/**
 * 请求
 */
public class ObbRequest {

    private Context context;

    private Map<String,Object> data;


    /**
     * Each constant stores a typeName identical to its own constant name, so getTypeName() returns
     * the same text as name(), for example "OBB_DISCONNECT".
     */
    public enum ObbEventType {
        OBB_DOWNLOAD_START("OBB_DOWNLOAD_START"),
        //继续下载资源文件
        OBB_DOWNLOAD_CONTINUE("OBB_DOWNLOAD_CONTINUE"),
        //断开网络连接
        OBB_DISCONNECT("OBB_DISCONNECT"),
        //下载进度更新
        OBB_PROGRESSUPDATE("OBB_PROGRESSUPDATE"),
        //关闭下载等待框
        OBB_CLOSEDIALOG("OBB_CLOSEDIALOG");
        private String typeName;

        ObbEventType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    private ObbEventType obbEventType;

    private ObbRequest(Builder builder) {
        context = builder.context;
        obbEventType = builder.obbEventType;
        // The map reference is stored directly, so changes the caller makes to its map after build
        // remain visible through getData.
        data = builder.data;
    }

    public Context getContext() {
        return context;
    }

    public ObbEventType getObbEventType() {
        return obbEventType;
    }

    public Map<String, Object> getData() {
        return data;
    }


    /**
     * {@code ObbRequest} builder static inner class.
     */
    public static final class Builder {
        private Context context;
        private ObbEventType obbEventType;
        private Map<String,Object> data;

        public Builder() {
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder obbEventType(ObbEventType obbEventType) {
            this.obbEventType = obbEventType;
            return this;
        }

        public Builder data(Map<String,Object> data) {
            this.data = data;
            return this;
        }

        /**
         * Returns a {@code ObbRequest} built from the parameters previously set.
         *
         * @return a {@code ObbRequest} built with parameters of this {@code ObbRequest.Builder}
         */
        public ObbRequest build() {
            // Each call yields a new request from the builder's current values.
            return new ObbRequest(this);
        }
    }
}
