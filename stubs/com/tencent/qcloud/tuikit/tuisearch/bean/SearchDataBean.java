// Stand-in for the chat UI kit's SearchDataBean (the kit is not served): one search result row.
package com.tencent.qcloud.tuikit.tuisearch.bean;

public class SearchDataBean {
    private String iconPath;
    private String title;
    private String subTitle;
    private String subTitleLabel;
    private int type;
    private String userID;
    private String nickName;

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitleLabel() {
        return subTitleLabel;
    }

    public void setSubTitleLabel(String subTitleLabel) {
        this.subTitleLabel = subTitleLabel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
