// Stand-in for the AIgpt SDK (install attribution; not served).
package com.aigpt.api.listener;

import com.aigpt.api.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData appData);
}
