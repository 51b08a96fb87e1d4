// Stand-in for the chat SDK's V2TIMFriendshipManager (the SDK is not served and its cloud can't be
// had): friends' profiles from the users kept by V2TIMManager.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    private final V2TIMManager manager;

    V2TIMFriendshipManager(V2TIMManager manager) {
        this.manager = manager;
    }

    // An unknown user gets a profile holding only its ID.
    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        List<V2TIMFriendInfoResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            V2TIMUserFullInfo profile = manager.users.get(userID);
            if (profile == null) {
                profile = new V2TIMUserFullInfo();
                profile.userID = userID;
            }
            results.add(new V2TIMFriendInfoResult(new V2TIMFriendInfo(profile)));
        }
        manager.post(() -> callback.onSuccess(results));
    }
}
