/*
 * Gives each statistics message kind a fixed event name, read through the public final eventId
 * field.
 */
package com.brirator.core.common.constant;

/**
 * 统计消息的类型，eventId 是上报的统计事件名
 *
 * @ClassName MessageType
 */
public enum MessageType {
    AD_EVENT("ad_event");

    public final String eventId;

    MessageType(String eventId) {
        this.eventId = eventId;
    }
}
