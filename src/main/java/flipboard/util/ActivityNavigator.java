package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.SettingsActivity;
import flipboard.app.R;
import flipboard.service.Section;

/**
 * Opens the app's screens.
 */
public final class ActivityNavigator {
    /**
     * Request code of a settings page; the page that opened it refreshes its content cache summary
     * when it comes back.
     */
    public static final int REQUEST_SETTINGS = 2;

    private ActivityNavigator() {
    }

    /**
     * Opens a settings page (SettingsSectionFragment's section number); with a dialog key, that
     * row is opened at once and the page closes with RESULT_OK once a choice is made.
     */
    public static void openSettingsPage(Activity activity, int section, String dialogKey) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(SettingsActivity.EXTRA_SECTION, section);
        intent.putExtra(SettingsActivity.EXTRA_DIALOG, dialogKey);
        activity.startActivityForResult(intent, REQUEST_SETTINGS);
    }

    public static void openWebAuthorize(FlipboardActivity activity, String authorizationCode, String navFrom) {
        activity.startActivity(GenericFragmentActivity.createIntent(activity, activity.getString(R.string.authorize_web_login), 0, navFrom));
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
