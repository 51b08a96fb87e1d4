package com.tencent.qcloud.tim.demo.config;

public class AppConfig {
    /** 0: the classic main screen. */
    public static final int DEMO_UI_STYLE = 0;
}
