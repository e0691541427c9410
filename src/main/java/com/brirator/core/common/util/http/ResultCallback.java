/*
 * Receives either the parsed result or a bare failure signal from a request.
 */
package com.brirator.core.common.util.http;

/**

* @describe  请求结果回调
 */

public interface ResultCallback<T> {
    void onResponse(T result);
    void onFailure();
}
