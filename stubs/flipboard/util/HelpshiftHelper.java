package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.DialogBuilder;

/**
 * Stand-in for the Helpshift support SDK and the app's helper around it: the support service is
 * not in this build, so help opens a plain dialog that says so.
 */
public final class HelpshiftHelper {
    private HelpshiftHelper() {
    }

    /**
     * Opens help, on the given FAQ topic when there is one.
     */
    public static void showHelp(FlipboardActivity activity, String topic) {
        new DialogBuilder(activity)
                .setTitle(R.string.help_title)
                .setMessage(R.string.help_unavailable)
                .setPositiveButton(R.string.ok_button, null)
                .show();
    }
}
