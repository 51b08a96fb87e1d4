// Stand-in for the chat SDK's V2TIMCallback (the SDK is not served and its cloud can't be had).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
