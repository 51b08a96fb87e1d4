package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

/** A dialog with a title and a list to choose one item from. */
public class ChooseDialog {
    private final AlertDialog.Builder builder;

    // The list shows all its items and scrolls when they don't fit, so the count needs no use here.
    public ChooseDialog(Context context, int itemCount) {
        builder = new AlertDialog.Builder(context);
    }

    public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        builder.setAdapter(adapter, listener);
    }

    public void setDialogTitle(String title) {
        builder.setTitle(title);
    }

    public void show() {
        builder.show();
    }
}
