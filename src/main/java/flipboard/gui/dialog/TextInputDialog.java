package flipboard.gui.dialog;

import android.app.Dialog;
import android.os.Bundle;

/**
 * An edit text dialog whose default text and hint are given as strings. With autoDismiss off the
 * buttons only tell the listener, which dismisses the dialog when the input is accepted.
 */
public class TextInputDialog extends EditTextDialogFragment {
    public String defaultText;
    public String hint;
    public boolean cancelable = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set before the base builds the dialog so the field starts with it; editText is used only
        // after this call.
        text = defaultText;
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        editText.setHint(hint);
        setCancelable(cancelable);
        return dialog;
    }
}
