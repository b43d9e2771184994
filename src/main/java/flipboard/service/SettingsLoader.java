/*
 * Static helpers for dialogs shown during background work, and for reloading the app config. Each
 * dialog is a support DialogFragment added under a tag, so dismissDialog can find it again with
 * the same tag; the error dialog always uses the tag "error".
 */
package flipboard.service;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import flipboard.app.R;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.gui.dialog.ProgressDialogFragment;
import flipboard.util.Log;

import java.io.IOException;

/**
 * Shows and dismisses the dialogs of work that runs behind a screen: an error with an OK button
 * and a progress spinner, each found again by its tag.
 */
public final class SettingsLoader {
    public static void showErrorDialog(Activity activity, String title, String message, boolean cancelable) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.title = title;
        dialog.message = message;
        dialog.setPositiveButton(R.string.ok_button);
        dialog.setCancelable(cancelable);
        // The activity must be a FragmentActivity, or the cast throws ClassCastException; the same
        // holds for the other dialog helpers.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "error");
    }

    public static void showProgressDialog(Activity activity, String message, String tag) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.message = message;
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
    }

    public static void dismissDialog(Activity activity, String tag) {
        // Null when no dialog was shown under this tag or it is already gone; then nothing
        // happens.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            // Allowing state loss lets the dismiss happen after the activity has saved its state,
            // where a plain dismiss would throw.
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * The activity argument is not used. A failed reload is only logged, and the caller is not
     * told.
     */
    public static void load(Activity activity) {
        try {
            FlipboardManager.instance.reloadAppConfig();
        } catch (IOException e) {
            Log.main.error("Failed to load the app config: %-E", e);
        }
    }

    private SettingsLoader() {
    }
}
