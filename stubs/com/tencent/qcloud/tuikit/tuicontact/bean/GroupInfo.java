// Stand-in for the chat UI kit's tuicontact GroupInfo (the kit is not served): the same group bean as
// tuichat's.
package com.tencent.qcloud.tuikit.tuicontact.bean;

public class GroupInfo extends com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo {
}
