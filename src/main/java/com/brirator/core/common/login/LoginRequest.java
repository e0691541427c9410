/*
 * Login request event that passes its event type to BaseEvent and carries a Platform, which stays
 * null until setPlatformDef is called.
 */
package com.brirator.core.common.login;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.constant.Platform;
import com.brirator.core.common.event2.BaseEvent;

public class LoginRequest extends BaseEvent {


    Platform platformDef;

    public LoginRequest(EventType eventType) {
        super(eventType);
    }

    public Platform getPlatformDef() {
        return platformDef;
    }

    public void setPlatformDef(Platform platformDef) {
        this.platformDef = platformDef;
    }
}
