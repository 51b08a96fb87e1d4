package com.tencent.qcloud.tim.demo.signature;

public class GenerateTestUserSig {
    /** The chat app id this build logs in with. */
    public static final int SDKAPPID = 1400000001;
}
