/*
 * Describes an account bind request: the event type, an Activity or Fragment from the caller, the
 * account Platform, two identifiers and a cache flag. Builder collects these values, and build()
 * copies each one into a new BindRequest that exposes getters only. The Builder constructor takes
 * only the event type; every other value stays null or false unless set.
 */
package com.brirator.core.common.login;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.Platform;

public class BindRequest {

    private EventType eventType;
    private Activity activity;
    private Fragment fragment;
    private Platform accountPlatform;
    private String bindId;
    private String thirdId;
    private boolean ignoreCache;

    /**
     * Copies every builder field, so later changes to the builder do not reach this request.
     */
    private BindRequest(Builder builder) {
        eventType = builder.eventType;
        activity = builder.activity;
        fragment = builder.fragment;
        accountPlatform = builder.accountPlatform;
        bindId = builder.bindId;
        thirdId = builder.thirdId;
        ignoreCache = builder.ignoreCache;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Platform getAccountPlatform() {
        return accountPlatform;
    }

    public String getBindId() {
        return bindId;
    }

    public String getThirdId() {
        return thirdId;
    }

    /**
     * False unless the builder's ignoreCache was set to true.
     */
    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    /**
     * {@code BindRequest} builder static inner class.
     */
    public static final class Builder {
        private EventType eventType;
        private Activity activity;
        private Fragment fragment;
        private Platform accountPlatform;
        private String bindId;
        private String thirdId;
        public boolean ignoreCache;

        /**
         * The event type is the only value fixed at construction; a null passed here is stored as
         * is.
         */
        public Builder(EventType eventType) {
            this.eventType = eventType;
        }

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder fragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder accountPlatform(Platform accountPlatform) {
            this.accountPlatform = accountPlatform;
            return this;
        }

        public Builder bindId(String bindId) {
            this.bindId = bindId;
            return this;
        }

        public Builder thirdId(String thirdId) {
            this.thirdId = thirdId;
            return this;
        }

        public Builder ignoreCache(boolean ignoreCache) {
            this.ignoreCache = ignoreCache;
            return this;
        }

        /**
         * Returns a {@code BindRequest} built from the parameters previously set.
         *
         * @return a {@code BindRequest} built with parameters of this {@code BindRequest.Builder}
         */
        public BindRequest build() {
            // Each call creates a separate BindRequest, so one builder can produce several
            // requests.
            return new BindRequest(this);
        }
    }
}
