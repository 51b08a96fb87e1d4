// Stand-in for the chat UI kit's TUIContactConfig (the kit is not served): whether the contact list
// shows users' online status.
package com.tencent.qcloud.tuikit.tuicontact.config;

public class TUIContactConfig {
    private static final TUIContactConfig instance = new TUIContactConfig();
    private boolean showUserStatus;

    public static TUIContactConfig getInstance() {
        return instance;
    }

    public boolean isShowUserStatus() {
        return showUserStatus;
    }

    public void setShowUserStatus(boolean showUserStatus) {
        this.showUserStatus = showUserStatus;
    }
}
