// Stand-in for the chat SDK's V2TIMGroupManager (the SDK is not served and its cloud can't be had):
// the groups kept by V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Answers group lookups, face-URL edits and member searches from the groups and users held in
 * V2TIMManager, with no network; every result goes to the callback through manager.post, and an
 * unknown group gives ERR_NOT_FOUND.
 */
public class V2TIMGroupManager {
    private final V2TIMManager manager;

    V2TIMGroupManager(V2TIMManager manager) {
        this.manager = manager;
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        for (String groupID : groupIDList) {
            V2TIMGroupInfo group = manager.groups.get(groupID);
            results.add(new V2TIMGroupInfoResult(group == null ? V2TIMManager.ERR_NOT_FOUND : 0, group));
        }
        manager.post(() -> callback.onSuccess(results));
    }

    // Changes the face URL, the one field that the app sets.
    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        V2TIMGroupInfo group = manager.groups.get(info.groupID);
        if (group == null) {
            manager.post(() -> callback.onError(V2TIMManager.ERR_NOT_FOUND, "group not found: " + info.groupID));
            return;
        }
        if (info.faceUrl != null) {
            group.faceUrl = info.faceUrl;
        }
        manager.post(callback::onSuccess);
    }

    // Members whose user ID or nickname (as the param asks) contains any keyword, ignoring case,
    // by group; groups without a match are left out.
    public void searchGroupMembers(V2TIMGroupMemberSearchParam param,
                                   V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>> callback) {
        HashMap<String, List<V2TIMGroupMemberFullInfo>> result = new HashMap<>();
        for (String groupID : param.groupIDList) {
            V2TIMGroupInfo group = manager.groups.get(groupID);
            if (group == null) {
                continue;
            }
            List<V2TIMGroupMemberFullInfo> members = new ArrayList<>();
            for (String userID : group.memberIDs) {
                V2TIMUserFullInfo user = manager.users.get(userID);
                String nickName = user == null ? null : user.nickName;
                for (String keyword : param.keywordList) {
                    if ((param.searchMemberUserID && contains(userID, keyword))
                            || (param.searchMemberNickName && contains(nickName, keyword))) {
                        V2TIMGroupMemberFullInfo member = new V2TIMGroupMemberFullInfo();
                        member.userID = userID;
                        member.nickName = nickName;
                        member.faceUrl = user == null ? null : user.faceUrl;
                        members.add(member);
                        break;
                    }
                }
            }
            if (!members.isEmpty()) {
                result.put(groupID, members);
            }
        }
        manager.post(() -> callback.onSuccess(result));
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }
}
