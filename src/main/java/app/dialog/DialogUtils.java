package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class DialogUtils {
    /** A message with one button; the button closes it, then the listener (if any) gets the click. */
    public static AlertDialog showDialog(Context context, String title, String message, String button,
                                         boolean cancelable, View.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setPositiveButton(button, null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) listener.onClick(v);
        });
        return dialog;
    }
}
