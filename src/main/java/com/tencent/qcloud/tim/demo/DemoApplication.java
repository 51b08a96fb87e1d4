/*
 * Publishes the Application as a static instance in onCreate and starts MMKV there, before any
 * later MMKV use.
 */
package com.tencent.qcloud.tim.demo;

import android.app.Application;

import com.tencent.mmkv.MMKV;

public class DemoApplication extends Application {
    private static DemoApplication instance;

    public static DemoApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
    }
}
