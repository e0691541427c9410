/*
 * Holds a MessageType, a string code, a description and a string map of properties. The public
 * constructor sets only the type, while Builder fills fields one at a time on a single private
 * instance.
 */
package com.brirator.core.common.event;

import com.brirator.core.common.constant.MessageType;

import java.util.Map;

public class EventMessage {

    protected MessageType eventType;

    public String code;

    public String description;

    public Map<String, String> properties;

    private EventMessage() {
    }

    public EventMessage(MessageType eventType) {
        this.eventType = eventType;
    }

    public MessageType getEventType() {
        return eventType;
    }

    public void setEventType(MessageType eventType) {
        this.eventType = eventType;
    }

    public static class Builder {

        private EventMessage message;

        public Builder() {
            this.message = new EventMessage();
        }

        public Builder eventType(MessageType eventType) {
            message.eventType = eventType;
            return this;
        }

        /**
         * Converts by string concatenation, so 404 becomes "404" and a null Integer becomes
         * "null".
         */
        public Builder code(Integer code) {
            message.code = code + "";
            return this;
        }

        public Builder code(String code) {
            message.code = code;
            return this;
        }

        public Builder description(String description) {
            message.description = description;
            return this;
        }

        public Builder properties(Map<String, String> properties) {
            message.properties = properties;
            return this;
        }

        /**
         * Returns the builder's own instance, so builder calls made after build still change that
         * message.
         */
        public EventMessage build() {
            return message;
        }

    }

}
