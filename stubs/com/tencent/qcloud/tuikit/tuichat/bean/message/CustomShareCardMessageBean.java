// Stand-in for the chat UI kit's share-card message bean (the kit is not served): a message that
// carries a user's card.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.example.libutils.bean.ShareCardBean;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

public class CustomShareCardMessageBean extends TUIMessageBean {
    private final ShareCardBean beanData;

    public CustomShareCardMessageBean(V2TIMMessage v2TIMMessage, ShareCardBean beanData) {
        super(v2TIMMessage);
        this.beanData = beanData;
    }

    public ShareCardBean getBeanData() {
        return beanData;
    }
}
