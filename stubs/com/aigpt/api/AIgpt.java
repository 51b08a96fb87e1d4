// Stand-in for the AIgpt SDK (install attribution; not served): no attribution service can be
// reached here, so it reports no install data and no wake-up.
package com.aigpt.api;

import android.content.Context;
import android.content.Intent;

import com.aigpt.api.listener.AppInstallAdapter;
import com.aigpt.api.listener.AppWakeUpAdapter;
import com.aigpt.api.model.AppData;

public class AIgpt {
    public static void clipBoardEnabled(boolean enabled) {
    }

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
