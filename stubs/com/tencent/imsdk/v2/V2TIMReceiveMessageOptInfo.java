// Stand-in for the chat SDK's V2TIMReceiveMessageOptInfo (the SDK is not served and its cloud can't
// be had).
package com.tencent.imsdk.v2;

public class V2TIMReceiveMessageOptInfo {
    private final int c2CReceiveMessageOpt;

    V2TIMReceiveMessageOptInfo(int c2CReceiveMessageOpt) {
        this.c2CReceiveMessageOpt = c2CReceiveMessageOpt;
    }

    public int getC2CReceiveMessageOpt() {
        return c2CReceiveMessageOpt;
    }
}
