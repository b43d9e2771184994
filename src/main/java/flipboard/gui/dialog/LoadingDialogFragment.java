/*
 * Builds a plain AlertDialog that holds only a message. When cancelable is true it adds a Cancel
 * button that reports to this class's listener as a negative click. This fully replaces the
 * parent's onCreateDialog, so no LoadingDialog spinner is made here, but onCancel is still
 * inherited.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;

/**
 * A "loading" message; a cancelable one has a Cancel button, which goes to the listener as the
 * negative choice.
 */
public class LoadingDialogFragment extends ProgressDialogFragment {
    public boolean cancelable;
    public SafeDialogFragment listener;
    /**
     * Holds the generic loading text until setMessage replaces it.
     */
    private int messageId = R.string.loading;

    public void setMessage(int resId) {
        messageId = resId;
    }

    public void showDialog(FlipboardActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // cancelable is read when the dialog is built, so set it before show; it decides both
        // whether the dialog can be canceled and whether the button is added.
        setCancelable(cancelable);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(messageId);
        if (cancelable) {
            builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegativeClicked(LoadingDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }
}
