/*
 * Carries one application or Activity callback to bus subscribers and is shared by game and SDK
 * Activities; it has no setters and is created only through LifecycleEventBuilder. Which fields
 * are filled depends on the type. In onLifecycleEvent, the application is read for
 * onApplicationCreate, hasFocus for window-focus changes, and requestCode, permissions and
 * grantResults for permission results. Fields the builder never set stay null, false or 0.
 */
package com.brirator.core.common.event2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.brirator.core.common.constant.LifecycleEventType;

/**
 * 生命周期事件，游戏与sdk使用的是同一个
 *
 * @ClassName LifecycleEvent
 */
public class LifecycleEvent {
    private LifecycleEventType lifecycleEventType;
    private Application application;
    private Activity activity;
    private boolean hasFocus;

    private int requestCode;

    private int resultCode;
    private Intent data;

    private String[] permissions;
    private int[] grantResults;

    /**
     * Copies array references, not contents, so permissions and grantResults are the very arrays
     * handed to the builder.
     */
    private LifecycleEvent(LifecycleEventBuilder build) {
        this.lifecycleEventType = build.lifecycleEventType;
        this.application = build.application;
        this.activity = build.activity;
        this.hasFocus = build.hasFocus;
        this.requestCode = build.requestCode;
        this.resultCode = build.resultCode;
        this.data = build.data;

        this.permissions = build.permissions;
        this.grantResults = build.grantResults;
    }

    public LifecycleEventType getLifecycleEventType() {
        return lifecycleEventType;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * False when the builder's hasFocus was never called, in which case onLifecycleEvent does not
     * hide the navigation bar.
     */
    public boolean isHasFocus() {
        return hasFocus;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    /**
     * Returns the stored array itself, so a change made through it is seen by every other reader
     * of this event.
     */
    public String[] getPermissions() {
        return permissions;
    }

    public int[] getGrantResults() {
        return grantResults;
    }

    @NonNull
    @Override
    public String toString() {
        // Appends the type to Object's default class-name-and-hash text.
        return super.toString() + " Type:" + lifecycleEventType;
    }

    /**
     * Each setter overwrites one field and returns the builder for chaining; build may be called
     * again, each time making a new event from the current values.
     */
    public static final class LifecycleEventBuilder {
        private LifecycleEventType lifecycleEventType;
        private Application application;
        private Activity activity;
        private boolean hasFocus;

        private int requestCode;
        private int resultCode;
        private Intent data;

        private String[] permissions;
        private int[] grantResults;

        /**
         * Must be set: a null type makes the switch in onLifecycleEvent throw a
         * NullPointerException.
         */
        public LifecycleEventBuilder lifecycleEventType(final LifecycleEventType lifecycleEventType) {
            this.lifecycleEventType = lifecycleEventType;
            return this;
        }

        public LifecycleEventBuilder application(final Application application) {
            this.application = application;
            return this;
        }

        public LifecycleEventBuilder activity(final Activity activity) {
            this.activity = activity;
            return this;
        }

        public LifecycleEventBuilder hasFocus(boolean hasFocus) {
            this.hasFocus = hasFocus;
            return this;
        }

        public LifecycleEventBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public LifecycleEventBuilder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public LifecycleEventBuilder data(Intent data) {
            this.data = data;
            return this;
        }

        public LifecycleEventBuilder permissions(final String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public LifecycleEventBuilder grantResults(final int[] grantResults) {
            this.grantResults = grantResults;
            return this;
        }

        public LifecycleEvent build() {
            return new LifecycleEvent(this);
        }
    }
}
