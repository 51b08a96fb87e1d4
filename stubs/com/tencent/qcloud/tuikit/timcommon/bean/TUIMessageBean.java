// Stand-in for the chat UI kit's TUIMessageBean (the kit is not served): a chat message as the
// message list shows it.
package com.tencent.qcloud.tuikit.timcommon.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

public class TUIMessageBean {
    private final V2TIMMessage v2TIMMessage;

    public TUIMessageBean(V2TIMMessage v2TIMMessage) {
        this.v2TIMMessage = v2TIMMessage;
    }

    public String getGroupId() {
        return v2TIMMessage.getGroupID();
    }
}
