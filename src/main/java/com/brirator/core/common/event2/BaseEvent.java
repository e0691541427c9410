/*
 * Base for bus events that carry an EventType. The protected no-arg constructor leaves the type
 * null, so subclasses such as ShareEvent assign it afterwards through setEventType.
 */
package com.brirator.core.common.event2;

import com.brirator.core.common.constant.EventType;

/**
 * 基础事件类
 *
 * @ClassName BaseEvent
 */
public class BaseEvent {
    protected EventType eventType;

    protected BaseEvent() {
    }

    public BaseEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
}
