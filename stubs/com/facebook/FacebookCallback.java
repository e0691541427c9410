// Stand-in for the Facebook SDK's FacebookCallback (Facebook is not served): how login and share
// answer.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
