/*
 * Passes the tag and message straight to Android's info-level Log.i.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.util.Log;

public class DemoLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
