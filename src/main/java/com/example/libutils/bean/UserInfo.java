/*
 * Keeps one process-wide UserInfo, which Gson parses from SessionUtil's stored JSON on first use,
 * or a blank one when nothing is stored. getInstance is synchronized on the class and
 * cleanUserInfo locks the same monitor, so a clear and a rebuild never overlap. Setters change
 * only the cached object and nothing here writes it back to storage, so the rebuild after a clear
 * reads the stored JSON again.
 */
package com.example.libutils.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import app.media.SessionUtil;

/**
 * The logged-in user. The one instance is rebuilt from the stored user JSON when it is first asked
 * for, and again after cleanUserInfo.
 */
public class UserInfo {
    /**
     * Null until first asked for and again after cleanUserInfo; the next getInstance fills it.
     */
    private static UserInfo instance;

    private int sdkId;
    private String userId;
    private String userSig;
    private String phone;
    private String account;
    private String user_nickname;
    private String token_api;
    private String addfriend;
    private String creategroup;
    private String is_admin;
    private String avatar;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            String json = SessionUtil.getUserInfoJson();
            // An empty or null stored string gives a blank user with null fields instead of a Gson
            // parse.
            instance = TextUtils.isEmpty(json) ? new UserInfo() : new Gson().fromJson(json, UserInfo.class);
        }
        return instance;
    }

    /**
     * An instance method that clears the static cache; objects already handed out keep their old
     * values.
     */
    public void cleanUserInfo() {
        synchronized (UserInfo.class) {
            instance = null;
        }
    }

    public int getSdkId() {
        return sdkId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getToken_api() {
        return token_api;
    }

    public void setToken_api(String token_api) {
        this.token_api = token_api;
    }

    public String getAddfriend() {
        return addfriend;
    }

    public void setAddfriend(String addfriend) {
        this.addfriend = addfriend;
    }

    public String getCreategroup() {
        return creategroup;
    }

    public void setCreategroup(String creategroup) {
        this.creategroup = creategroup;
    }

    /**
     * Only the exact string "1" counts as admin; null or any other value gives false.
     */
    public boolean getIs_admin() {
        return "1".equals(is_admin);
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
