// Stand-in for the chat UI kit's TUILogin (the kit is not served): logs in and out of the in-memory
// chat service (V2TIMManager), which keeps the user.
package com.tencent.qcloud.tuicore;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

public class TUILogin {

    public static void login(Context context, int sdkAppId, String userId, String userSig,
                             TUILoginConfig config, TUICallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, toV2TIMCallback(callback));
    }

    public static void logout(TUICallback callback) {
        V2TIMManager.getInstance().logout(toV2TIMCallback(callback));
    }

    public static String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    private static V2TIMCallback toV2TIMCallback(TUICallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        };
    }
}
