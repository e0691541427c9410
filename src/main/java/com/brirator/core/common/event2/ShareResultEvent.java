/*
 * Reports a share outcome as a bus event, holding the platform string and an ApiResult. Its event
 * type starts as SHARE_RES, where ShareEvent starts as SHARE_REQ.
 */
package com.brirator.core.common.event2;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.entity.ApiResult;

/**
 * 分享的结果事件
 *
 * @ClassName ShareResultEvent
 */
public class ShareResultEvent extends BaseEvent {
    private String platform;
    private ApiResult res;

    /**
     * The type is set in the constructor rather than passed through the builder, so every built
     * instance begins as SHARE_RES.
     */
    private ShareResultEvent(ShareResultEventBuilder builder) {
        super();
        super.setEventType(EventType.SHARE_RES);
        this.platform = builder.platform;
        this.res = builder.res;
    }

    public String getPlatform() {
        return platform;
    }

    public ApiResult getRes() {
        return res;
    }

    public static final class ShareResultEventBuilder {
        private String platform;
        private ApiResult res;

        public ShareResultEventBuilder platform(final String platform) {
            this.platform = platform;
            return this;
        }

        public ShareResultEventBuilder res(final ApiResult res) {
            this.res = res;
            return this;
        }

        /**
         * Any platform or result left unset stays null.
         */
        public ShareResultEvent build() {
            return new ShareResultEvent(this);
        }
    }
}
