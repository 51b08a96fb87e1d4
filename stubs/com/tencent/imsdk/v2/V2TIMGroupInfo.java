// Stand-in for the chat SDK's V2TIMGroupInfo (the SDK is not served and its cloud can't be had).
// The groups of chat/groups.json are read into it; memberIDs lists the group's members.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupInfo {
    String groupID;
    String groupName;
    String groupType;
    String faceUrl;
    int recvOpt;
    List<String> memberIDs;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public int getMemberCount() {
        return memberIDs == null ? 0 : memberIDs.size();
    }
}
