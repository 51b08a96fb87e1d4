/*
 * Builds an alert showing a title and a message, with a cancel button that only dismisses.
 * setOnConfirm adds a confirm button that passes the shown message text to a ResultCallback.
 * Without that call the dialog offers only cancel.
 */
package prompt;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tencent.qcloud.tim.demo.R;

import app.callback.ResultCallback;

/** Asks before the page is opened in the browser; confirm hands the message on. */
public class BrowserConfirmDialog extends AlertDialog {
    private final String content;

    public BrowserConfirmDialog(Context context, String title, String content) {
        super(context);
        this.content = content;
        setTitle(title);
        setMessage(content);
        // A null listener still lets the button dismiss the dialog, with no other effect.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public void setOnConfirm(ResultCallback<String> callback) {
        // The callback receives the same text the constructor showed as the message.
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.sure), (dialog, which) -> callback.onSuccess(content));
    }
}
