/*
 * Shows and hides the soft keyboard through the InputMethodManager system service. The alias
 * methods only delegate to hideKeyboard and showKeyboard.
 */
package app.report;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodHelper {
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            manager(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(EditText editText) {
        // Focus is requested first, because showSoftInput acts on the view that holds focus.
        editText.requestFocus();
        manager(editText.getContext()).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showKeyboardOn(EditText editText) {
        showKeyboard(editText);
    }

    /** Opens the keyboard on the field once it is laid out. */
    public static void setupKeyboard(EditText editText) {
        editText.post(() -> showKeyboard(editText));
    }

    private static InputMethodManager manager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
