/*
 * Keeps the title, message and button labels as resource ids or strings set before show, and
 * builds a platform AlertDialog from them in onCreateDialog. A resource id wins over the matching
 * string, and a button appears only when its id is set. Button clicks, cancel and dismiss each go
 * to the listener when one is set. The fragment is retained, so these fields last through a
 * configuration change.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;

/**
 * An alert with a title, a message and up to two buttons whose clicks go to the listener.
 */
public class AlertDialogFragment extends DialogFragment {
    public String title;
    public String message;
    public SafeDialogFragment listener;
    /**
     * For each of these ids, zero means unset, because zero is never a valid resource id.
     */
    private int titleId;
    private int messageId;
    private int positiveId;
    private int negativeId;

    public AlertDialogFragment() {
        // Retaining the instance keeps fields such as listener, which no Bundle saves, when the
        // activity is recreated.
        setRetainInstance(true);
    }

    public void showDialog(FlipboardActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    public void setTitle(int resId) {
        titleId = resId;
    }

    public void setMessage(int resId) {
        messageId = resId;
    }

    public void setPositiveButton(int resId) {
        positiveId = resId;
    }

    public void setNegativeButton(int resId) {
        negativeId = resId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // For example, when both titleId and title are set, only the resource text is shown.
        if (titleId != 0) {
            builder.setTitle(titleId);
        } else if (title != null) {
            builder.setTitle(title);
        }
        if (messageId != 0) {
            builder.setMessage(messageId);
        } else if (message != null) {
            builder.setMessage(message);
        }
        // With positiveId left at zero the dialog has no positive button, even if a listener is
        // set.
        if (positiveId != 0) {
            builder.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onPositiveClicked(AlertDialogFragment.this);
                    }
                }
            });
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onNegativeClicked(AlertDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel is followed by a dismiss, so the listener can receive onCancelled and then
        // onDismissed for the same close.
        if (listener != null) {
            listener.onCancelled(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed(this);
        }
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise be dismissed on rotation.
        if (getDialog() != null && getRetainInstance()) {
            // With no dismiss message, tearing down the view does not deliver a dismiss, so the
            // listener hears nothing while the activity is recreated.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
