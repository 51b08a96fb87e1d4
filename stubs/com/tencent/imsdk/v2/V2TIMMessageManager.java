// Stand-in for the chat SDK's V2TIMMessageManager (the SDK is not served and its cloud can't be had):
// the text messages of each conversation, and the cloud's side that hands another user's message on.
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMMessageManager {
    private final V2TIMManager manager;
    // Told of each new message that reaches the logged-in user.
    final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();
    // The messages of each conversation, oldest first, under the other user's ID or the group's ID.
    private final Map<String, List<V2TIMMessage>> conversations = new HashMap<>();

    V2TIMMessageManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * The chat cloud's side, for a run or a test that plays another user: the user senderID sends a
     * text to the logged-in user (groupID empty) or to a group whose members both are.
     */
    public V2TIMMessage receiveTextMessage(String senderID, String groupID, String text) {
        String me = manager.getLoginUser();
        V2TIMUserFullInfo sender = manager.users.get(senderID);
        V2TIMGroupInfo group = TextUtils.isEmpty(groupID) ? null : manager.groups.get(groupID);
        if (me == null || sender == null || (!TextUtils.isEmpty(groupID)
                && (group == null || !group.memberIDs.contains(senderID) || !group.memberIDs.contains(me)))) {
            throw new IllegalArgumentException("no such sender, group or logged-in member: " + senderID + " " + groupID);
        }
        V2TIMMessage message = new V2TIMMessage(senderID, groupID, sender.nickName, text);
        conversations.computeIfAbsent(group == null ? senderID : groupID, id -> new ArrayList<>()).add(message);
        for (V2TIMAdvancedMsgListener listener : listeners) {
            manager.post(() -> listener.onRecvNewMessage(message));
        }
        return message;
    }

    // The messages of a conversation (the other user's ID or the group's ID), oldest first.
    public void getHistoryMessageList(String chatID, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> messages = new ArrayList<>(conversations.getOrDefault(chatID, new ArrayList<>()));
        manager.post(() -> callback.onSuccess(messages));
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
