package flipboard.util;

import android.app.Activity;
import android.content.Intent;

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

    /**
     * Opens account creation (CreateAccountActivity) for a result. Named by class name, as that
     * screen comes into the build with the accounts work.
     */
    public static void startCreateAccount(Activity activity, boolean inFirstLaunch, String invite, String navFrom, int requestCode) {
        Intent intent = new Intent().setClassName(activity, "flipboard.activities.CreateAccountActivity")
                .putExtra("in_first_launch", inFirstLaunch)
                .putExtra("extra_invite", invite)
                .putExtra("extra_nav_from", navFrom);
        activity.startActivityForResult(intent, requestCode);
    }
}
