// Stand-in for the chat UI kit's TUIKitDialog (the kit is not served): an AlertDialog behind the
// kit's builder calls.
package com.tencent.qcloud.tuikit.timcommon.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class TUIKitDialog {
    private final Context context;
    private final AlertDialog dialog;
    private float dialogWidth;

    public TUIKitDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
    }

    public TUIKitDialog builder() {
        return this;
    }

    public TUIKitDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public TUIKitDialog setCancelOutside(boolean cancelOutside) {
        dialog.setCanceledOnTouchOutside(cancelOutside);
        return this;
    }

    public TUIKitDialog setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    // The dialog's width as a share of the screen's.
    public TUIKitDialog setDialogWidth(float dialogWidth) {
        this.dialogWidth = dialogWidth;
        return this;
    }

    public TUIKitDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public TUIKitDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        return setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    private TUIKitDialog setButton(int which, CharSequence text, View.OnClickListener listener) {
        dialog.setButton(which, text, (d, button) -> listener.onClick(dialog.getButton(button)));
        return this;
    }

    public void show() {
        dialog.show();
        if (dialogWidth > 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * dialogWidth);
            dialog.getWindow().setAttributes(params);
        }
    }
}
