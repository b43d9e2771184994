package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.ManageMembersActivity;
import flipboard.activities.SectionActivity;
import flipboard.activities.SettingsActivity;
import flipboard.app.R;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AudioEventListener;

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
        // The result returns to this activity's onActivityResult with REQUEST_SETTINGS.
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(SettingsActivity.EXTRA_SECTION, section);
        // A null dialogKey is still put, as a null extra.
        intent.putExtra(SettingsActivity.EXTRA_DIALOG, dialogKey);
        activity.startActivityForResult(intent, REQUEST_SETTINGS);
    }

    /**
     * Opens the page that approves a web sign-in, with the code filled in when one is given.
     */
    public static void openWebAuthorize(FlipboardActivity activity, String authorizationCode, String navFrom) {
        // The page is GenericFragmentActivity's web-authorize type, titled from resources. A null
        // code goes in as a null extra.
        Intent intent = GenericFragmentActivity.createIntent(activity, activity.getString(R.string.authorize_web_login), GenericFragmentActivity.TYPE_WEB_AUTHORIZE, navFrom);
        activity.startActivity(intent.putExtra("authorization_code", authorizationCode));
    }

    /**
     * Opens account creation (CreateAccountActivity) for a result.
     */
    public static void startCreateAccount(Activity activity, boolean inFirstLaunch, String invite, String navFrom, int requestCode) {
        // extra_nav_from is the same key in all three ways into CreateAccountActivity here. The
        // result comes back under the caller's requestCode.
        Intent intent = new Intent(activity, CreateAccountActivity.class)
                .putExtra("in_first_launch", inFirstLaunch)
                .putExtra("extra_invite", invite)
                .putExtra("extra_nav_from", navFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the section; one the user does not follow is kept for the visit.
     */
    public static void openSection(Activity activity, Section section, String navFrom) {
        FlipboardManager.instance.user.addSection(section);
        activity.startActivity(section.createIntent(activity, navFrom));
    }

    /**
     * The user's home, opened from navFrom.
     */
    public static Intent buildIntent(Context context, String navFrom) {
        // Home is the user's cover stories section, opened by its remote id. The user must already
        // be set on the manager.
        String home = FlipboardManager.instance.user.getCoverStoriesSection().meta.remoteid;
        return SectionActivity.createIntent(context, home).putExtra("source", navFrom);
    }

    /**
     * Where the app starts (the launch screen decides between first launch and home).
     */
    public static Intent createLaunchIntent(Context context) {
        return LaunchActivity.createIntent(context);
    }

    /**
     * A person's magazines, followers and favorites, and the people suggested for them to follow,
     * are sections of their own on the server.
     */
    public static void openMagazines(Context context, Section profile, String navFrom) {
        // The user id comes from the profile section's meta, and the list's name from its display
        // name.
        openUserList(context, "magazines", profile.meta.userid, profile.getDisplayName(), navFrom);
    }

    private static void openUserList(Context context, String kind, String userId, String name, String navFrom) {
        // The remote id is flipboard/<kind>/<userId>, for example flipboard/followers/123, and the
        // service is "flipboard".
        Section section = new Section("flipboard/" + kind + "/" + userId, name, "flipboard", null, false);
        // As in openSection, the section is added to the user before the screen starts. Here
        // navFrom goes directly as the "source" extra.
        FlipboardManager.instance.user.addSection(section);
        context.startActivity(SectionActivity.createIntent(context, section.meta.remoteid).putExtra("source", navFrom));
    }

    // Profile: the lists a profile's metrics open, sign-up, and the user's magazines.
    public static void showFollowers(Context context, String uid, String name, int count, String navFrom) {
        // The title format takes the person's name and the follower count in that order.
        openUserList(context, "followers", uid, context.getString(R.string.profile_followers_title_format, name, count), navFrom);
    }

    public static void showFavorites(Context context, String uid, String navFrom) {
        openUserList(context, "favorites", uid, context.getString(R.string.profile_favorites_title), navFrom);
    }

    /**
     * The people the server suggests the user follow.
     */
    public static void showFindFriends(Activity activity, String uid, String navFrom) {
        openUserList(activity, "suggested", uid, activity.getString(R.string.find_friends_button), navFrom);
    }

    public static void showCreateAccount(Activity activity, String navFrom) {
        activity.startActivity(new Intent(activity, CreateAccountActivity.class).putExtra("extra_nav_from", navFrom));
    }

    public static void openMagazine(Activity activity, Magazine magazine, String navFrom) {
        // The magazine's remote id becomes the section id, with "flipboard" as the service.
        openSection(activity, new Section(magazine.remoteid, magazine.title, "flipboard", null, false), navFrom);
    }

    /**
     * Asks the user to sign up or log in, on the sign-up screen with the given title and button
     * text (null keeps its own); the manager tells onSignIn of the next user change.
     */
    public static void showLoginPrompt(Activity activity, String navFrom, boolean fromBriefing, String title, String buttonText, int requestCode,
                                       AudioEventListener<FlipboardManager, FlipboardManager.Message, Object> onSignIn) {
        // The observer stays on the manager after this call; removing it is left to onSignIn or
        // the caller.
        FlipboardManager.instance.addObserver(onSignIn);
        activity.startActivityForResult(new Intent(activity, CreateAccountActivity.class)
                .putExtra("extra_nav_from", navFrom)
                .putExtra("extra_initialized_from_briefing", fromBriefing)
                .putExtra("extra_flipboard_signup_screen_title", title)
                .putExtra("extra_flipboard_signup_screen_button_text", buttonText), requestCode);
    }

    /**
     * The members of a magazine.
     */
    public static void openManageMembers(FlipboardActivity activity, String remoteId, String navFrom) {
        // The magazine id goes as "sid" and the origin as "source".
        activity.startActivity(new Intent(activity, ManageMembersActivity.class).putExtra("sid", remoteId).putExtra("source", navFrom));
    }
}
