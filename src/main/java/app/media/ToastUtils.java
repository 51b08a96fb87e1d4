/*
 * Shows short toasts from any thread. Every overload ends in showToast(Context, String), which
 * posts to the main looper when called from another thread. The String-only overloads take their
 * context from App.getAppContext. The resource overload turns the id into text with the given
 * context first.
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.resources.App;

public class ToastUtils {
    public static void showToast(Context context, String msg) {
        Context app = context.getApplicationContext();
        // A toast has to be made on a looper thread, so off the main thread the call is posted
        // there instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(String msg) {
        showToast(App.getAppContext(), msg);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void showShort(String msg) {
        showToast(msg);
    }

    public static void showError(String msg) {
        showToast(msg);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void showResource(Context context, int resId) {
        showToast(context, resId);
    }
}
