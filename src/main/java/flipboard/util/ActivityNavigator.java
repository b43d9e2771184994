package flipboard.util;

import android.app.Activity;

import flipboard.service.Section;

/**
 * Opens the app's screens.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /**
     * Opens the section; navFrom names where the user came from.
     */
    public static void openSection(Activity activity, Section section, String navFrom) {
        activity.startActivity(section.createIntent(activity, navFrom));
    }
}
