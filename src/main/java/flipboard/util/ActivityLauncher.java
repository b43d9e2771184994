/*
 * Starts the compose screen from the given activity, either blank or with text passed in the
 * standard share-text extra.
 */
package flipboard.util;

import android.content.Intent;

import flipboard.activities.ComposeActivity;
import flipboard.activities.FlipboardActivity;

/**
 * Opens the compose screen, empty or with a text to post.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void open(FlipboardActivity activity) {
        // Starting from the activity itself, not an application context, keeps the new screen in
        // the same task.
        activity.startActivity(new Intent(activity, ComposeActivity.class));
    }

    public static void openWithText(FlipboardActivity activity, String text) {
        activity.startActivity(new Intent(activity, ComposeActivity.class).putExtra(Intent.EXTRA_TEXT, text));
    }
}
