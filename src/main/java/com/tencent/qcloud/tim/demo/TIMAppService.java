/*
 * One shared service object owns a single message listener. registerPushManually adds that
 * listener to the chat SDK's message manager. After that, each received message is passed with the
 * application to OnlinePushUtils, which builds a notification.
 */
package com.tencent.qcloud.tim.demo;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.demo.utils.OnlinePushUtils;

/** The app's chat service: once logged in, each new message shows a notification. */
public class TIMAppService {
    private static final TIMAppService instance = new TIMAppService();

    private final V2TIMAdvancedMsgListener pushListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            OnlinePushUtils.sendNotification(DemoApplication.instance(), msg);
        }
    };

    public static TIMAppService getInstance() {
        return instance;
    }

    public void registerPushManually() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(pushListener);
    }
}
