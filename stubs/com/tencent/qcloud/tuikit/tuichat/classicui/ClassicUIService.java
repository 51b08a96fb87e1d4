// Stand-in for the chat UI kit's ClassicUIService (the kit is not served): which view holder shows
// which message bean. It registers the app's custom messages when it starts, as the kit's service
// does, and makes a holder for a message the way the kit's message list does: by reflection, on a
// new row.
package com.tencent.qcloud.tuikit.tuichat.classicui;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareCardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareGroupCardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.MsgViewHolderShareCardHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.MsgViewHolderShareGroupCardHolder;

import java.util.HashMap;
import java.util.Map;

public class ClassicUIService {
    private static final Map<Class<? extends TUIMessageBean>, Class<? extends MessageContentHolder>> holderTypes = new HashMap<>();

    static {
        addMessageType(CustomShareCardMessageBean.class, MsgViewHolderShareCardHolder.class);
        addMessageType(CustomShareGroupCardMessageBean.class, MsgViewHolderShareGroupCardHolder.class);
    }

    public static void addMessageType(Class<? extends TUIMessageBean> beanClass, Class<? extends MessageContentHolder> holderClass) {
        holderTypes.put(beanClass, holderClass);
    }

    public static MessageContentHolder createViewHolder(ViewGroup parent, TUIMessageBean message) {
        try {
            return holderTypes.get(message.getClass()).getConstructor(android.view.View.class)
                    .newInstance(new LinearLayout(parent.getContext()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
