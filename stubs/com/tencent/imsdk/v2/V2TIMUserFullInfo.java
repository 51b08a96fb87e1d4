// Stand-in for the chat SDK's V2TIMUserFullInfo (the SDK is not served and its cloud can't be had):
// a profile; the fields set here are the ones that setSelfInfo changes.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
