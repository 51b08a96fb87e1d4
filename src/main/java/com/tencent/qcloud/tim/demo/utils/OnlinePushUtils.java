/*
 * Turns incoming instant messages into local notifications, and clears those notifications again.
 * sendNotification builds a launch Intent for StartUpActivity with the extras chatType (1 for
 * one-to-one, 2 for group) and chatId, and derives an int notification ID. It then asks the IM SDK
 * for the chat's receive option and posts through NewMessagePush only when that option is not 2.
 * cancelNotifId reads the same extras back from an Intent, plus an optional NOTIFID, cancels that
 * notification and broadcasts the chat on the NOTIFICATION_ONLINE_BEAN event bus channel.
 * cancelNotifIdOfList cancels by ID alone.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.example.libutils.bean.NotificationOnlineBean;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuikit.tuichat.util.NewMessagePush;

import demo.sample.txcode.addfile.ui.acitivity.StartUpActivity;

import java.util.ArrayList;
import java.util.List;

import common.NotifIdHelper;
import app.media.StringCodec;
import app.media.Logger;
import common.NotificationHelper;

/**
 * 工具类
 */
public class OnlinePushUtils {

    /**
     * 取消 NotifId
     */
    public static void cancelNotifId(Context context, Intent intent) {

        if (intent == null || context == null) {
            return;
        }

        int type;
        String sendTo;
        int notifId;

        // Missing extras fall back to -1 for the type and the ID and to null for chatId, and the
        // bean below is still posted with those values.
        type = intent.getIntExtra("chatType",
            -1);

        sendTo = intent.getStringExtra("chatId");

        notifId = intent.getIntExtra("NOTIFID",
            -1);

        // -1 means no ID, so an intent without NOTIFID skips the cancel but still reaches the
        // event post. Example: chatType 2, chatId "g1" and NOTIFID 17 cancel notification 17 and
        // post a bean with (2, "g1").
        if (notifId != -1) {
            NotificationHelper.cancel(context, notifId);
        }

        LiveEventBus.get("NOTIFICATION_ONLINE_BEAN")
            .post(new NotificationOnlineBean(type, sendTo));
    }

    /**
     * 取消 NotifId
     */
    public static void cancelNotifIdOfList(Context context, int notifId) {


        if (context == null) {
            return;
        }

        // Uses the same -1 rule as cancelNotifId, but nothing is posted to the event bus here.
        if (notifId != -1) {
            NotificationHelper.cancel(context, notifId);
        }
    }


    /**
     * 发送新消息上线通知
     */
    public static void sendNotification(Context context, Object object) {
        // Only V2TIMMessage objects are handled; anything else, including null, returns without
        // posting.
        if (context == null || !(object instanceof V2TIMMessage)) {
            return;
        }

        V2TIMMessage message = (V2TIMMessage) object;

        Intent intent = new Intent(context, StartUpActivity.class);

        try {
            String groupID = message.getGroupID();
            int notifId;
            String tiltle;
            // A null or empty group ID marks a one-to-one message; any other value takes the group
            // branch.
            if (TextUtils.isEmpty(groupID)) {
                //单聊

                String userID = message.getUserID();

                intent.putExtra("chatType", 1);
                intent.putExtra("chatId", message.getUserID());

                tiltle = StringCodec.decrypt(message.getNickName());

                // The user ID must parse as an int to serve as the notification ID. A non-numeric
                // ID throws NumberFormatException, the surrounding catch absorbs it, and no query
                // or notification follows.
                notifId = Integer.parseInt(userID);

                List<String> list = new ArrayList<>();

                list.add(userID);

                // The post happens inside the callback, using the title, ID and intent captured
                // above, and only once the SDK reports the receive option; onError posts nothing.
                V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(list,

                    new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {

                        @Override
                        public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfos) {

                            if (v2TIMReceiveMessageOptInfos == null ||
                                v2TIMReceiveMessageOptInfos.isEmpty()) {
                                return;
                            }
                            // Only the first entry is read, which matches the single user ID
                            // placed in the query list.
                            V2TIMReceiveMessageOptInfo option = v2TIMReceiveMessageOptInfos.get(0);

                            int c2CReceiveMessageOpt = option.getC2CReceiveMessageOpt();

                            Logger.log("单聊是否免打扰:" + c2CReceiveMessageOpt);

                            //单聊没免打扰
                            if (c2CReceiveMessageOpt != 2) {
                                NewMessagePush.sendNotification(context,
                                          notifId, message,
                                     tiltle,
                                     intent,
                                     R.drawable.ic_launcher);
                            }
                        }


                        @Override
                        public void onError(int errorCode, String desc) {

                        }
                    });


            } else {
                //群聊

                Logger.log("1-getGroupID:" + groupID);
                intent.putExtra("chatType", 2);

                // The title puts the qunliao string and the decoded sender nickname in brackets,
                // in the form "[qunliao text->sender]".
                tiltle = "[" + context.getString(app.shared.res.R.string.qunliao) + "->" + StringCodec.decrypt(message.getNickName()) + "]";

                intent.putExtra("chatId", groupID);

                // Group IDs are strings, so NotifIdHelper maps them to an int. To remove this
                // notification later, a caller must pass that same int to cancelNotifIdOfList or
                // as NOTIFID.
                notifId = NotifIdHelper.toNotifId(groupID);
                Logger.log("2-getGroupID:" + notifId);

                List<String> list = new ArrayList<>();

                list.add(groupID);

                V2TIMManager.getGroupManager().getGroupsInfo(list, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                    @Override
                    public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {


                        if (v2TIMGroupInfoResults == null || v2TIMGroupInfoResults.isEmpty()) {
                            return;
                        }

                        // Only the first result is read, matching the one group ID queried; a null
                        // group info skips the notification entirely.
                        V2TIMGroupInfo groupInfo = v2TIMGroupInfoResults.get(0).getGroupInfo();

                        if (groupInfo != null) {

                            int recvOpt = groupInfo.getRecvOpt();

                            Logger.log("群聊是否免打扰:" + recvOpt + "  message= " + message);

                            //群聊没免打扰
                            if (recvOpt != 2) {
                                NewMessagePush.sendNotification(context,
                                          notifId,
                                    message,
                                    tiltle,
                                      intent,
                                    R.drawable.ic_launcher);
                            }
                        }

                    }

                    @Override
                    public void onError(int errorCode, String desc) {

                    }
                });

            }

        } catch (Exception e) {

        }
    }

}
