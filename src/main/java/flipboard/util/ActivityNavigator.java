package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import flipboard.activities.CreateAccountActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.ManageMembersActivity;
import flipboard.activities.SectionActivity;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

/**
 * Opens the app's screens.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /**
     * Opens account creation (CreateAccountActivity) for a result.
     */
    public static void startCreateAccount(Activity activity, boolean inFirstLaunch, String invite, String navFrom, int requestCode) {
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
     * A person's magazines, followers and favorites are sections of their own on the server.
     */
    public static void openMagazines(Context context, Section profile, String navFrom) {
        openUserList(context, "magazines", profile.meta.userid, profile.getDisplayName(), navFrom);
    }

    public static void openFollowers(Context context, String userId, String name, String count, String navFrom) {
        openUserList(context, "followers", userId, name, navFrom);
    }

    public static void openFavorites(FlipboardActivity activity, String userId, String navFrom) {
        openUserList(activity, "favorites", userId, null, navFrom);
    }

    private static void openUserList(Context context, String kind, String userId, String name, String navFrom) {
        Section section = new Section("flipboard/" + kind + "/" + userId, name, "flipboard", null, false);
        FlipboardManager.instance.user.addSection(section);
        context.startActivity(SectionActivity.createIntent(context, section.meta.remoteid).putExtra("source", navFrom));
    }

    /**
     * The members of a magazine.
     */
    public static void openManageMembers(FlipboardActivity activity, String remoteId, String navFrom) {
        activity.startActivity(new Intent(activity, ManageMembersActivity.class).putExtra("sid", remoteId).putExtra("source", navFrom));
    }
}
