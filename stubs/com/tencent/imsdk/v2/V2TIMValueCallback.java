// Stand-in for the chat SDK's V2TIMValueCallback (the SDK is not served and its cloud can't be had).
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
