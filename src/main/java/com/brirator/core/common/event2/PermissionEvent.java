/*
 * Carries the outcome of a permission request as a bus event: the Activity involved, the
 * permission names, a boolean array of results and a description. Instances come only from
 * PermissionEventBuilder, whose constructor takes the EventType. The description is the only field
 * with its own setter.
 */
package com.brirator.core.common.event2;

import android.app.Activity;

import com.brirator.core.common.constant.EventType;

/**
 * 手机权限事件
 *
 * @ClassName PermissionEvent
 */
public class PermissionEvent extends BaseEvent {
    private Activity activity;
    private String[] permissions;
    private boolean[] results;
    private String des;

    private PermissionEvent() {
        super();
    }

    /**
     * Passes the type given to the builder's constructor up to BaseEvent; the arrays are kept by
     * reference.
     */
    private PermissionEvent(PermissionEventBuilder builder) {
        super(builder.eventType);
        this.activity = builder.activity;
        this.permissions = builder.permissions;
        this.results = builder.results;
        this.des = builder.des;
    }

    public Activity getActivity() {
        return activity;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public boolean[] getResults() {
        return results;
    }

    public String getDes() {
        return des;
    }

    /**
     * Every subscriber receiving this instance shares it, so a description set here is visible to
     * the others.
     */
    public void setDes(String des) {
        this.des = des;
    }

    public static final class PermissionEventBuilder {
        private Activity activity;
        private String[] permissions;

        private boolean[] results;

        private String des;
        private EventType eventType;

        /**
         * Requires the type up front, so a built event lacks one only if null is passed here.
         */
        public PermissionEventBuilder(EventType eventType) {
            this.eventType = eventType;
        }

        public PermissionEventBuilder activity(final Activity activity) {
            this.activity = activity;
            return this;
        }

        public PermissionEventBuilder permissions(final String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionEventBuilder results(final boolean[] results) {
            this.results = results;
            return this;
        }

        public PermissionEventBuilder des(final String des) {
            this.des = des;
            return this;
        }

        public PermissionEvent build() {
            return new PermissionEvent(this);
        }
    }
}
