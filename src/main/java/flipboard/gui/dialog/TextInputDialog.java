package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLEditText;

/**
 * An alert with a text field. With autoDismiss off the buttons only tell the listener, which
 * dismisses the dialog when the input is accepted.
 */
public class TextInputDialog extends AlertDialogFragment {
    public String defaultText;
    public String hint;
    public int inputType;
    public boolean cancelable = true;
    public boolean autoDismiss = true;
    public FLEditText editText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        editText = new FLEditText(getActivity());
        editText.setInputType(inputType);
        editText.setHint(hint);
        editText.setText(defaultText);
        dialog.setView(editText);
        setCancelable(cancelable);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!autoDismiss) {
            AlertDialog dialog = (AlertDialog) getDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositiveClicked(TextInputDialog.this);
                    }
                }
            });
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNegativeClicked(TextInputDialog.this);
                    }
                }
            });
        }
    }

    public void show(FlipboardActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }
}
