/*
 * Keeps at most one ProgressDialog in a static slot. Every show overload leads to the
 * five-argument show, which closes the dialog in the slot, builds and shows a new one, and stores
 * it there. dismiss closes whatever is stored and empties the slot. As with any dialog, these
 * calls belong on the main thread.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The one loading dialog of the app: showing another replaces it. */
public class LoadingDialog {
    private static Dialog dialog;

    public static Dialog show(Context context, String title, String message, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        // Closes the dialog already shown first, even if another screen opened it, so that two
        // never stack.
        dismiss();
        ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle(title);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        // This runs only when the user cancels with back or an outside touch, which needs
        // cancelable to be true; a null listener is allowed.
        progress.setOnCancelListener(cancelListener);
        progress.show();
        dialog = progress;
        return progress;
    }

    public static Dialog show(Context context, String message, boolean cancelable) {
        return show(context, null, message, cancelable, null);
    }

    public static Dialog show(Context context, String message) {
        // Defaults to cancelable.
        return show(context, message, true);
    }

    public static Dialog showLoading(Context context, String message, boolean cancelable) {
        return show(context, message, cancelable);
    }

    public static Dialog showWithListener(Context context, String title, String message, boolean cancelable,
                                          DialogInterface.OnDismissListener dismissListener) {
        Dialog shown = show(context, title, message, cancelable, null);
        // This is set after show, and it fires on any dismissal: a cancel, dismiss(), or a later
        // show replacing this dialog.
        shown.setOnDismissListener(dismissListener);
        return shown;
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The slot is cleared even when the dialog was already closed, so no stale dialog is kept.
        dialog = null;
    }

    public static void dismissLoading() {
        dismiss();
    }
}
