// Stand-in for the chat SDK's V2TIMGroupMemberFullInfo (the SDK is not served and its cloud can't be
// had): a group member, read from the member's profile.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo extends V2TIMUserInfo {
}
