package flipboard.util;

import android.app.Activity;
import android.content.Intent;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.ProfileListActivity;
import flipboard.app.R;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AudioEventListener;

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

    // Profile: the lists a profile's metrics open, sign-up, and the user's magazines.
    public static void showFollowers(Activity activity, String uid, String name, int count, String navFrom) {
        showList(activity, activity.getString(R.string.profile_followers_title_format, name, count));
    }

    public static void showFavorites(Activity activity, String uid, String navFrom) {
        showList(activity, activity.getString(R.string.profile_favorites_title));
    }

    public static void showFindFriends(Activity activity, String uid, String navFrom) {
        showList(activity, activity.getString(R.string.find_friends_button));
    }

    private static void showList(Activity activity, String title) {
        activity.startActivity(new Intent(activity, ProfileListActivity.class).putExtra("extra_title", title));
    }

    public static void showCreateAccount(Activity activity, String navFrom) {
        activity.startActivity(new Intent(activity, CreateAccountActivity.class).putExtra("extra_nav_from", navFrom));
    }

    public static void openMagazine(Activity activity, Magazine magazine, String navFrom) {
        openSection(activity, new Section(magazine.remoteid, magazine.title, "flipboard", null, false), navFrom);
    }

    /**
     * Asks the user to sign up or log in, on the sign-up screen with the given title and button
     * text (null keeps its own); the manager tells onSignIn of the next user change.
     */
    public static void showLoginPrompt(Activity activity, String navFrom, boolean fromBriefing, String title, String buttonText, int requestCode,
                                       AudioEventListener<FlipboardManager, FlipboardManager.Message, Object> onSignIn) {
        FlipboardManager.instance.addObserver(onSignIn);
        activity.startActivityForResult(new Intent(activity, CreateAccountActivity.class)
                .putExtra("extra_nav_from", navFrom)
                .putExtra("extra_initialized_from_briefing", fromBriefing)
                .putExtra("extra_flipboard_signup_screen_title", title)
                .putExtra("extra_flipboard_signup_screen_button_text", buttonText), requestCode);
    }
}
