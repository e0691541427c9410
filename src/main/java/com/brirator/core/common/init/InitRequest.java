package com.brirator.core.common.init;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event2.BaseEvent;

/**
 * Request event with no parameters. The event type is always INIT_REQ.
 */
public class InitRequest extends BaseEvent {
    /**
     * The builder argument is unused; it only keeps construction routed through Builder.
     */
    private InitRequest(Builder builder) {
        setEventType(EventType.INIT_REQ);
    }

    /**
     * {@code InitRequest} builder static inner class.
     */
    public static final class Builder {

        public Builder() {
        }

        /**
         * Returns an {@code InitRequest} built from the parameters previously set.
         *
         * @return an {@code InitRequest} built with parameters of this {@code InitRequest.Builder}
         */
        public InitRequest build() {
            return new InitRequest(this);
        }
    }
}
