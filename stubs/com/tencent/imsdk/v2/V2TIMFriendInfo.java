// Stand-in for the chat SDK's V2TIMFriendInfo (the SDK is not served and its cloud can't be had).
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    private final V2TIMUserFullInfo userProfile;

    V2TIMFriendInfo(V2TIMUserFullInfo userProfile) {
        this.userProfile = userProfile;
    }

    public V2TIMUserFullInfo getUserProfile() {
        return userProfile;
    }

    // The app sets no remarks, so none is kept.
    public String getFriendRemark() {
        return "";
    }
}
