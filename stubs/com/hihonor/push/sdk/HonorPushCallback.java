// Stand-in for Honor push's HonorPushCallback: the result of an asynchronous push call.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
