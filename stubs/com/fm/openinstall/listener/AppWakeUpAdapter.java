// Stand-in for the OpenInstall SDK (install attribution; a vendor jar, not on Maven Central).
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
