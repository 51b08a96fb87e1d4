// Stand-in for the chat UI kit's group-card message bean (the kit is not served): a message that
// carries a group's card.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.example.libutils.bean.ShareGroupCardBean;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

public class CustomShareGroupCardMessageBean extends TUIMessageBean {
    private final ShareGroupCardBean beanData;

    public CustomShareGroupCardMessageBean(V2TIMMessage v2TIMMessage, ShareGroupCardBean beanData) {
        super(v2TIMMessage);
        this.beanData = beanData;
    }

    public ShareGroupCardBean getBeanData() {
        return beanData;
    }
}
