// Stand-in for the chat UI kit's ErrorMessageConverter (the kit is not served): the in-memory chat
// service's errors carry their own message, which is the text shown.
package com.tencent.qcloud.tuicore.util;

public class ErrorMessageConverter {

    public static String convertIMError(int code, String msg) {
        return msg;
    }
}
