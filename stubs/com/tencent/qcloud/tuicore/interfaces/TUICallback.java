// Stand-in for the chat UI kit's TUICallback (the kit is not served).
package com.tencent.qcloud.tuicore.interfaces;

public interface TUICallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
