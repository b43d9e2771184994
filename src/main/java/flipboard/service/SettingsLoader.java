package flipboard.service;

import flipboard.activities.FlipboardActivity;

/**
 * Loads the user's settings from the server: the sections the user follows.
 */
public final class SettingsLoader {
    private SettingsLoader() {
    }

    public static void load(FlipboardActivity activity) {
        activity.manager.syncUser();
    }
}
