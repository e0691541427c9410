package com.brirator.core.common.init;

import com.brirator.core.common.constant.EventType;
import com.brirator.core.common.event2.BaseEvent;
import com.brirator.core.common.entity.ApiResult;

/**
 * Init response event whose event type is always INIT_RES. It holds a typed payload and the call
 * result.
 */
public class InitResponse<T> extends BaseEvent {

    private T data;
    private ApiResult res;

    public InitResponse() {
        setEventType(EventType.INIT_RES);
    }

    public T getData() {
        return data;
    }

    /**
     * Sets the data and the result.
     *
     * @param data the new data
     * @param res the result
     */
    public void setResult(T data, ApiResult res) {
        this.data = data;
        this.res = res;
    }

    public ApiResult getRes() {
        return res;
    }

}
