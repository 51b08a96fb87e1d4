// Stand-in for the chat UI kit's tuichat GroupInfo (the kit is not served): a group as the kit's
// pages show it. Serializable, so that it can go into an Intent.
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

public class GroupInfo implements Serializable {
    private String id;
    private String faceUrl;
    private String groupName;
    private int memberCount;
    private String groupType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
