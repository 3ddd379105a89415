/*
 * Lays out an EditText that starts masked beside a check box. Checking the box switches the field
 * to a visible-password input type, and unchecking it masks the field again.
 */
package cc.evdedor.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A password field with a box that shows or hides the password.
 */
public class PasswordEditText extends LinearLayout {
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    private final EditText editText;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout's attributes are also passed to the inner field, so attributes such as a hint
        // or text size set on this view reach the EditText.
        editText = new EditText(context, attrs);
        // The shared attributes would also give the inner field this view's id. Clearing it avoids
        // two views with one id, which would confuse findViewById and state saving.
        editText.setId(NO_ID);
        editText.setInputType(HIDDEN);
        // Width 0 with weight 1 gives the field all the space the check box leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        CheckBox show = new CheckBox(context);
        show.setOnCheckedChangeListener((button, checked) -> {
            editText.setInputType(checked ? SHOWN : HIDDEN);
            // Changing the input type can move the cursor, so this puts it back at the end of the
            // text.
            editText.setSelection(editText.length());
        });
        addView(show);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }
}
