// Stand-in for the chat UI kit's profile page (the kit is not served): shows the user named by
// "chatId" or "checkUserInfoById", or the group given by "content" (GroupInfo) or "qr_group_to_view" (its JSON),
// whose face opens SetGroupIconActivity.
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;

import java.util.Collections;
import java.util.List;

import app.media.StringCodec;

/**
 * Unlike the kit's profile page, which offers actions such as sending the user a message, this
 * stub only shows a face, a name, an ID and a member count, and has no buttons.
 */
public class FriendProfileActivity extends BaseLightActivity {
    public ImageView faceView;
    public TextView nameView, idView, detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        layout.setPadding(size / 4, size / 4, size / 4, size / 4);
        faceView = new ImageView(this);
        layout.addView(faceView, new LinearLayout.LayoutParams(size, size));
        nameView = new TextView(this);
        idView = new TextView(this);
        detailView = new TextView(this);
        layout.addView(nameView);
        layout.addView(idView);
        layout.addView(detailView);
        setContentView(layout);

        Intent intent = getIntent();
        GroupInfo group = (GroupInfo) intent.getSerializableExtra("content");
        String groupJson = intent.getStringExtra("qr_group_to_view");
        if (groupJson != null) {
            group = new Gson().fromJson(groupJson, GroupInfo.class);
        }
        String userID = intent.getStringExtra("chatId");
        if (userID == null) {
            userID = intent.getStringExtra("checkUserInfoById");
        }
        if (group != null) {
            showGroup(group);
        } else if (userID != null) {
            showUser(userID);
        }
    }

    private void showGroup(GroupInfo group) {
        // SetGroupIconActivity keeps the face Base64-encoded; a plain URL loads as it is
        String face = group.getFaceUrl();
        GlideEngine.loadUserIcon(faceView, StringCodec.isBase64(face) ? StringCodec.decodeBase64(face) : face);
        nameView.setText(StringCodec.decrypt(group.getGroupName()));
        idView.setText(group.getId());
        detailView.setText(getString(R.string.group_members) + " " + group.getMemberCount());
        // the group's face opens the app's page that changes the group's icon
        Bundle param = new Bundle();
        param.putString("groupid", group.getId());
        faceView.setOnClickListener(v -> TUICore.startActivity("SetGroupIconActivity", param));
    }

    private void showUser(String userID) {
        idView.setText(userID);
        V2TIMManager.getInstance().getUsersInfo(Collections.singletonList(userID), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> users) {
                GlideEngine.loadUserIcon(faceView, users.get(0).getFaceUrl());
                nameView.setText(StringCodec.decrypt(users.get(0).getNickName()));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
