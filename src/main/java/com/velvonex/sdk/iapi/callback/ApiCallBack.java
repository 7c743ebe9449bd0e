package com.velvonex.sdk.iapi.callback;

/**
 * Answer of an SDK call: a status code and its result.
 */
public interface ApiCallBack<T> {
    void onFinished(int statusCode, T result);
}
