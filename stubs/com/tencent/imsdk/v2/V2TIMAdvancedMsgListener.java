// Stand-in for the chat SDK's V2TIMAdvancedMsgListener (the SDK is not served).
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
