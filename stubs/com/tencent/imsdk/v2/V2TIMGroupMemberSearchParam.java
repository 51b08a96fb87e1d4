// Stand-in for the chat SDK's V2TIMGroupMemberSearchParam (the SDK is not served and its cloud can't
// be had).
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberSearchParam {
    List<String> groupIDList;
    List<String> keywordList;
    boolean searchMemberUserID;
    boolean searchMemberNickName;

    public void setGroupIDList(List<String> groupIDList) {
        this.groupIDList = groupIDList;
    }

    public void setKeywordList(List<String> keywordList) {
        this.keywordList = keywordList;
    }

    public void setSearchMemberUserID(boolean searchMemberUserID) {
        this.searchMemberUserID = searchMemberUserID;
    }

    public void setSearchMemberNickName(boolean searchMemberNickName) {
        this.searchMemberNickName = searchMemberNickName;
    }

    // Members have no name cards or remarks here, so these two flags match nothing.
    public void setSearchMemberNameCard(boolean searchMemberNameCard) {
    }

    public void setSearchMemberRemark(boolean searchMemberRemark) {
    }
}
