// Stand-in for the chat UI kit's ServiceInitializer (the kit is not served): the application's
// context, which the kit has from the start of the process.
package com.tencent.qcloud.tuicore;

import android.app.ActivityThread;
import android.content.Context;

public class ServiceInitializer {

    public static Context getAppContext() {
        return ActivityThread.currentApplication();
    }
}
