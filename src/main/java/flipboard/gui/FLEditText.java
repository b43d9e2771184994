package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * The app's edit text: a material edit text whose validators can be run with or without showing
 * their error.
 */
public class FLEditText extends MaterialEditText {
    public FLEditText(Context context) {
        super(context);
    }

    public FLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether every validator passes; with showError the first failing one's text is shown (and
     * an earlier error cleared when all pass).
     */
    public boolean isValid(boolean showError) {
        if (showError) {
            // Shows the first failing validator's error, or clears an earlier one.
            return validate();
        }
        // Silent path: stops at the first failure and shows nothing.
        CharSequence text = getText();
        for (METValidator validator : getValidators()) {
            // Empty text is passed as isEmpty, so each validator decides whether a blank field
            // passes.
            if (!validator.isValid(text, text.length() == 0)) {
                return false;
            }
        }
        return true;
    }
}
