/*
 * Shows a LoadingDialog spinner with a Cancel button. A click on that button reaches the listener
 * as onNegativeClicked, and any other cancel of the dialog reaches it as onCancelled.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.app.R;

/**
 * A spinner with a message and a Cancel button, whose click goes to the listener.
 */
public class ProgressDialogFragment extends DialogFragment {
    public String message;
    public SafeDialogFragment listener;
    private int messageId;

    public void setMessage(int resId) {
        messageId = resId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A message resource id, when set, wins over the message string; with neither, the spinner
        // gets a null message.
        LoadingDialog dialog = new LoadingDialog(getActivity(), messageId != 0 ? getString(messageId) : message);
        // The button is added on every build, so this dialog can always be left through Cancel,
        // whatever the fragment's cancelable setting.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onNegativeClicked(ProgressDialogFragment.this);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener hears a cancel only after the DialogFragment base has handled it.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled(this);
        }
    }
}
