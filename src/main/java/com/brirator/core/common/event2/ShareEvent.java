/*
 * Describes a share request: the target platform as a string, the Activity to share from and the
 * ShareInfo content. Its event type starts as SHARE_REQ, and it is built only through
 * ShareEventBuilder.
 */
package com.brirator.core.common.event2;

import android.app.Activity;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.share.ShareInfo;

/**
 * 分享事件
 *
 * @ClassName ShareEvent
 */
public class ShareEvent extends BaseEvent {
    private String platform;
    private Activity activity;
    private ShareInfo shareObject;

    /**
     * Uses BaseEvent's no-arg constructor and then setEventType, because the builder carries no
     * type.
     */
    private ShareEvent(ShareEventBuilder builder) {
        super();
        super.setEventType(EventType.SHARE_REQ);
        this.platform = builder.platform;
        this.activity = builder.activity;
        this.shareObject = builder.shareObject;
    }

    public String getPlatform() {
        return platform;
    }

    public Activity getActivity() {
        return activity;
    }

    public ShareInfo getShareObject() {
        return shareObject;
    }

    public static final class ShareEventBuilder {
        private String platform;
        private Activity activity;
        private ShareInfo shareObject;

        public ShareEventBuilder platform(final String platform) {
            this.platform = platform;
            return this;
        }

        public ShareEventBuilder activity(final Activity activity) {
            this.activity = activity;
            return this;
        }

        public ShareEventBuilder shareObject(final ShareInfo shareObject) {
            this.shareObject = shareObject;
            return this;
        }

        /**
         * No field is checked, so any field left unset is null in the built event.
         */
        public ShareEvent build() {
            return new ShareEvent(this);
        }
    }
}
