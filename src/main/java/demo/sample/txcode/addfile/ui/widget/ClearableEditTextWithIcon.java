/*
 * The icon and delete image are set as relative compound drawables and redrawn on each text
 * change, and a touch released over the end padding clears the text.
 */
package demo.sample.txcode.addfile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An input with an icon at its start and, while it holds text, a delete image at its end that clears it. */
public class ClearableEditTextWithIcon extends EditText {
    private Drawable icon;
    private Drawable deleteImage;

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int resId) {
        icon = getContext().getDrawable(resId);
        showDrawables();
    }

    public void setDeleteImage(int resId) {
        deleteImage = getContext().getDrawable(resId);
        showDrawables();
    }

    private void showDrawables() {
        // Start slot gets icon; end slot gets deleteImage only while length() is above 0; a null
        // slot draws nothing.
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, length() > 0 ? deleteImage : null, null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Skipped until a drawable is set, so a plain field keeps any drawables set in XML.
        if (icon != null || deleteImage != null) showDrawables();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (deleteImage != null && length() > 0 && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getTotalPaddingEnd()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
