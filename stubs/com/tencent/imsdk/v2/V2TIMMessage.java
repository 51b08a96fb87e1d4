// Stand-in for the chat SDK's V2TIMMessage (the SDK is not served and its cloud can't be had): a
// received text message's sender, group and text; an empty groupID means a one-to-one message.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private final String userID;
    private final String groupID;
    private final String nickName;
    private final String text;

    public V2TIMMessage(String userID, String groupID, String nickName, String text) {
        this.userID = userID;
        this.groupID = groupID;
        this.nickName = nickName;
        this.text = text;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getText() {
        return text;
    }
}
