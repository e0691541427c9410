/*
 * Names the event kinds passed between callers, each request kind followed by its result kind,
 * except USERCENTER_REQ, which has no result kind.
 */
package com.brirator.core.common.constant;

/**
 * 事件的类型，请求(REQ)与其结果(RES)成对
 *
 * @ClassName EventType
 */
public enum EventType {
    INIT_REQ, INIT_RES,

    CHECK_PERMISSIONS_REQ, CHECK_PERMISSIONS_RES,

    LOGIN_REQ, LOGIN_RES,

    LOGOUT_REQ, LOGOUT_RES,

    USERCENTER_REQ,

    PAY_REQ, PAY_RES,

    QUERY_ORDER_REQ, QUERY_ORDER_RES,

    QUERY_SKULIST_REQ, QUERY_SKULIST_RES,

    QUERY_SUBSSTATUS_REQ, QUERY_SUBSSTATUS_RES,

    SHARE_REQ, SHARE_RES
}
