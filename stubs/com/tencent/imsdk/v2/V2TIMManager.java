// Stand-in for the chat SDK's V2TIMManager (the SDK is not served and its cloud can't be had): an
// in-memory chat service. Users appear when they log in; groups and members start from chat/groups.json.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.tencent.qcloud.tuicore.ServiceInitializer;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    static final int ERR_INVALID_PARAMETERS = 400;
    static final int ERR_NOT_LOGGED_IN = 401;
    static final int ERR_NOT_FOUND = 404;

    private static V2TIMManager instance;

    // The state lives as long as the Application: a new one (each Robolectric test) starts it over.
    private final Context app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    final Map<String, V2TIMUserFullInfo> users = new HashMap<>();
    final Map<String, V2TIMGroupInfo> groups = new HashMap<>();
    private final V2TIMGroupManager groupManager = new V2TIMGroupManager(this);
    private final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager(this);
    private final V2TIMMessageManager messageManager = new V2TIMMessageManager(this);
    private String loginUser;

    private static class ChatData {
        List<V2TIMUserFullInfo> users;
        List<V2TIMGroupInfo> groups;
    }

    private V2TIMManager(Context app) {
        this.app = app;
        ChatData data = new Gson().fromJson(new InputStreamReader(
                V2TIMManager.class.getResourceAsStream("/chat/groups.json"), StandardCharsets.UTF_8), ChatData.class);
        for (V2TIMUserFullInfo user : data.users) {
            users.put(user.userID, user);
        }
        for (V2TIMGroupInfo group : data.groups) {
            groups.put(group.groupID, group);
        }
    }

    public static synchronized V2TIMManager getInstance() {
        Context app = ServiceInitializer.getAppContext();
        if (instance == null || instance.app != app) {
            instance = new V2TIMManager(app);
        }
        return instance;
    }

    public static V2TIMGroupManager getGroupManager() {
        return getInstance().groupManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return getInstance().friendshipManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return getInstance().messageManager;
    }

    // Callbacks come on the main thread, after the call returns.
    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Any non-empty userSig is accepted here, and an unknown userID gets a fresh profile holding
     * only its ID, unlike the SDK, where the chat cloud checks the signature before login
     * succeeds.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(() -> callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty"));
            return;
        }
        if (!users.containsKey(userID)) {
            V2TIMUserFullInfo user = new V2TIMUserFullInfo();
            user.userID = userID;
            users.put(userID, user);
        }
        loginUser = userID;
        post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        post(callback::onSuccess);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        for (String userID : userIDList) {
            V2TIMUserFullInfo user = users.get(userID);
            if (user == null) {
                post(() -> callback.onError(ERR_NOT_FOUND, "user not found: " + userID));
                return;
            }
            result.add(user);
        }
        post(() -> callback.onSuccess(result));
    }

    // Changes the fields that the given info sets (nickname, face URL), keeping the others.
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        V2TIMUserFullInfo self = loginUser == null ? null : users.get(loginUser);
        if (self == null) {
            post(() -> callback.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (info.nickName != null) {
            self.nickName = info.nickName;
        }
        if (info.faceUrl != null) {
            self.faceUrl = info.faceUrl;
        }
        post(callback::onSuccess);
    }
}
