/*
 * Loads the logged-in user's chat profile when the screen opens, decrypting the nickname into the
 * edit field and loading the avatar with Glide. Tapping the avatar opens SetAvatarActivity. The
 * save button encrypts the trimmed nickname, sets it on the own profile and closes the screen on
 * success. Both chat SDK error paths show the SDK's description in a long toast.
 */
package com.tencent.qcloud.tim.demo.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;

import java.util.Collections;
import java.util.List;

import app.media.StringCodec;
import demo.sample.txcode.addfile.ui.acitivity.SetAvatarActivity;
import demo.sample.txcode.addfile.ui.base.UI;

/** The own profile: the avatar (a tap changes it) and the nickname, changed in the chat profile. */
public class SelfDetailActivity extends UI {
    private EditText nicknameEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_detail);
        nicknameEdit = findView(R.id.et_self_nickname);
        ImageView headIcon = findView(R.id.iv_self_head_icon);
        V2TIMManager manager = V2TIMManager.getInstance();
        // A one-element list holding the login user's id is requested, and onSuccess reads element
        // 0 as that user.
        manager.getUsersInfo(Collections.singletonList(manager.getLoginUser()), new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> users) {
                nicknameEdit.setText(StringCodec.decrypt(users.get(0).getNickName()));
                GlideEngine.loadUserIcon(headIcon, users.get(0).getFaceUrl());
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage(desc);
            }
        });
        headIcon.setOnClickListener(v -> startActivity(new Intent(this, SetAvatarActivity.class)));
        findViewById(R.id.btn_self_save).setOnClickListener(v -> saveNickname());
    }

    // Nicknames are kept encrypted in the chat profile, as the screens that show them decrypt them.
    private void saveNickname() {
        // A fresh info object carries only the nickname; the other profile fields are left unset
        // on it.
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setNickname(StringCodec.encrypt(nicknameEdit.getText().toString().trim()));
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // The screen closes only after the SDK confirms; on error it stays open with the
                // typed text kept.
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage(desc);
            }
        });
    }
}
