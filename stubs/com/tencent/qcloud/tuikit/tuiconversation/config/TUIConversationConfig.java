// Stand-in for the chat UI kit's TUIConversationConfig (the kit is not served): whether the
// conversation list shows users' online status.
package com.tencent.qcloud.tuikit.tuiconversation.config;

public class TUIConversationConfig {
    private static final TUIConversationConfig instance = new TUIConversationConfig();
    private boolean showUserStatus;

    public static TUIConversationConfig getInstance() {
        return instance;
    }

    public boolean isShowUserStatus() {
        return showUserStatus;
    }

    public void setShowUserStatus(boolean showUserStatus) {
        this.showUserStatus = showUserStatus;
    }
}
