// Stand-in for the AIgpt SDK (install attribution; not served).
package com.aigpt.api.listener;

import com.aigpt.api.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
