/*
 * Returns a new TUILoginConfig with its default settings on every call.
 */
package com.tencent.qcloud.tim.demo.utils;

import com.tencent.qcloud.tuicore.TUILoginConfig;

public class TUIUtils {
    public static TUILoginConfig getLoginConfig() {
        return new TUILoginConfig();
    }
}
