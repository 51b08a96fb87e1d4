// Stand-in for the OpenInstall SDK (install attribution; a vendor jar, not on Maven Central): no attribution service can be
// reached here, so it reports no install data and no wake-up.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {
    public static void init(Context context) {
    }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
    }

    public static void getInstall(AppInstallAdapter adapter, int timeoutSeconds) {
        adapter.onInstall(new AppData());
    }

    public static void reportRegister() {
    }
}
