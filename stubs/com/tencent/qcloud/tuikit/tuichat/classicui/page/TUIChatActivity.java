// Stand-in for the chat UI kit's chat page (the kit is not served): the conversation given by "chatId"
// and "chatType" (1 one-to-one, 2 group), with the user's nickname or the group's name, and the text
// messages that the in-memory chat holds for it, one a line.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;

import java.util.Collections;
import java.util.List;

import app.media.StringCodec;

/**
 * Unlike the kit's chat page, which holds a scrolling message list and an input bar for sending,
 * this stub only shows the name, the ID and the history as plain text lines, and gives no way to
 * send a message.
 */
public class TUIChatActivity extends BaseLightActivity {
    public TextView nameView, idView, messagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(this);
        idView = new TextView(this);
        messagesView = new TextView(this);
        layout.addView(nameView);
        layout.addView(idView);
        layout.addView(messagesView);
        setContentView(layout);

        String chatId = getIntent().getStringExtra("chatId");
        idView.setText(chatId);
        List<String> ids = Collections.singletonList(chatId);
        if (getIntent().getIntExtra("chatType", 1) == 2) {
            V2TIMManager.getGroupManager().getGroupsInfo(ids, new Callback<List<V2TIMGroupInfoResult>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfoResult> results) {
                    if (results.get(0).getGroupInfo() != null) nameView.setText(results.get(0).getGroupInfo().getGroupName());
                }
            });
        } else {
            V2TIMManager.getInstance().getUsersInfo(ids, new Callback<List<V2TIMUserFullInfo>>() {
                @Override
                public void onSuccess(List<V2TIMUserFullInfo> users) {
                    nameView.setText(StringCodec.decrypt(users.get(0).getNickName()));
                }
            });
        }
        V2TIMManager.getMessageManager().getHistoryMessageList(chatId, new Callback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                StringBuilder lines = new StringBuilder();
                for (V2TIMMessage message : messages) {
                    lines.append(StringCodec.decrypt(message.getNickName())).append(": ").append(message.getText()).append('\n');
                }
                messagesView.setText(lines.toString().trim());
            }
        });
    }

    private abstract static class Callback<T> implements V2TIMValueCallback<T> {
        @Override
        public void onError(int code, String desc) {
        }
    }
}
