/*
 * Writes every message under one tag, and the enabled flag gates all of them. The log overloads go
 * to info level and the debug overloads go to debug level. Tag overloads put the tag and the
 * message into one string joined by a space.
 */
package app.media;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    private static final String TAG = "ChatApp";
    public static boolean enabled = true;

    public static void log(String msg) {
        // String.valueOf turns a null message into "null".
        if (enabled) Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String msg, Object... args) {
        log(msg + " " + TextUtils.join(" ", args));
    }

    public static void info(String msg) {
        log(msg);
    }

    public static void info(String tag, String msg) {
        // This resolves to the varargs log, so it writes "tag msg" at info level.
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        debug(tag + " " + msg);
    }

    public static void debug(String msg) {
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        debug(msg);
    }
}
