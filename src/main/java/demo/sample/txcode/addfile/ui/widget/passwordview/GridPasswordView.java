/*
 * The invisible EditText lies over the cells at full size, so it gets the touches and keyboard
 * input, while its transparent text and hidden cursor leave only the cells visible.
 * afterTextChanged repaints all six cells and calls the listener on every change. Callers read or
 * change the password through the EditText, clearPassword or deleteLastDigit, and each of these
 * goes through that same watcher.
 */
package demo.sample.txcode.addfile.ui.widget.passwordview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.demo.R;

/**
 * A row of six password cells over one invisible EditText: each digit typed (or set on the
 * EditText) fills the next cell with a dot, and the sixth reports the whole password.
 */
public class GridPasswordView extends FrameLayout {
    /**
     * Cell count and the LengthFilter limit share this value, so the text never outgrows the
     * cells.
     */
    private static final int LENGTH = 6;
    private final LinearLayout cells;
    private final EditText editText;
    private OnPasswordChangedListener listener;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinished(String psw);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cells = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundResource(R.drawable.grid_password_cell);
            cells.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter also trims setText input: setText("1234567") keeps "123456".
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setBackground(null);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    ((TextView) cells.getChildAt(i)).setText(i < psw.length() ? "●" : "");
                }
                // Without a listener the cells still repaint.
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // Fires on every change that leaves six digits, for example deleting the sixth
                    // and typing it again, so the listener may see it more than once.
                    if (psw.length() == LENGTH) {
                        listener.onInputFinished(psw);
                    }
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getPassWord() {
        return editText.getText().toString();
    }

    public void clearPassword() {
        // setText runs the watcher, so the cells empty and the listener gets an empty
        // onTextChanged.
        editText.setText("");
    }

    public void deleteLastDigit() {
        // Does nothing on empty; otherwise "1234" becomes "123" through setText, which reruns the
        // watcher.
        String psw = getPassWord();
        if (!psw.isEmpty()) {
            editText.setText(psw.substring(0, psw.length() - 1));
        }
    }
}
