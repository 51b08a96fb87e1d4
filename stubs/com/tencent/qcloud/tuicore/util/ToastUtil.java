// Stand-in for the chat UI kit's ToastUtil (the kit is not served): a toast on the application's context.
package com.tencent.qcloud.tuicore.util;

import android.widget.Toast;

import com.tencent.qcloud.tuicore.ServiceInitializer;

public class ToastUtil {

    public static void toastLongMessage(String message) {
        Toast.makeText(ServiceInitializer.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void toastShortMessage(String message) {
        Toast.makeText(ServiceInitializer.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
