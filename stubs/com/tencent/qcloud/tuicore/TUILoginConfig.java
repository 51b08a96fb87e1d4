// Stand-in for the chat UI kit's TUILoginConfig (the kit is not served): the login options, of which
// the in-memory chat service needs none.
package com.tencent.qcloud.tuicore;

public class TUILoginConfig {
}
