// Stand-in for the chat SDK's V2TIMMessageManager (the SDK is not served and its cloud can't be had).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    private final V2TIMManager manager;
    // Told of each new message; this in-memory service has no other party, so none arrives yet.
    final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();

    V2TIMMessageManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    // The app sets no receive options, so every user's messages are received (option 0).
    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        List<V2TIMReceiveMessageOptInfo> results = new ArrayList<>();
        for (String userID : userIDList) {
            results.add(new V2TIMReceiveMessageOptInfo(0));
        }
        manager.post(() -> callback.onSuccess(results));
    }
}
