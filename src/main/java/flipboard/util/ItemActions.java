package flipboard.util;

import android.content.Intent;
import android.view.View;

import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.gui.section.SourceMutedMessage;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;

/**
 * What the user can do with an item or its author.
 */
public final class ItemActions {
    private ItemActions() {
    }

    /**
     * Users are asked to follow the app's account on a service on their first visit.
     */
    public static boolean shouldPromptFollow(ConfigService service) {
        return !FlipboardManager.instance.sharedPreferences.getBoolean("visited_service_" + service.id, false);
    }

    public static void markServiceVisited(String serviceId) {
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("visited_service_" + serviceId, true).apply();
    }

    public static void showFollowDialog(FlipboardActivity activity, ConfigService service) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.message = Format.format(activity.getString(R.string.follow_flipboard_on_service_format), service.id);
        dialog.setPositiveButton(R.string.ok_button);
        dialog.showDialog(activity, "follow_on_service");
    }

    public static void openAlbum(FeedItem album, FlipboardActivity activity, String navFrom) {
        openDetail(activity, null, album, navFrom);
    }

    public static void showStatusDetail(FlipboardActivity activity, Section section, FeedItem primary, FeedItem item, String navFrom) {
        openDetail(activity, section, item, navFrom);
    }

    public static void openStatus(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        openDetail(activity, section, item, navFrom);
    }

    private static void openDetail(FlipboardActivity activity, Section section, FeedItem item, String navFrom) {
        Intent intent = new Intent(activity, DetailActivity.class)
                .putExtra("source", navFrom)
                .putExtra("extra_current_item", item.id);
        if (section != null) {
            intent.putExtra("sid", section.meta.remoteid);
        }
        activity.startActivity(intent);
    }

    /**
     * Mutes the item's author; open sections drop the author's items.
     */
    public static void muteAuthor(FlipboardActivity activity, Section section, FeedItem item, View.OnClickListener undo) {
        FlipboardManager.instance.user.mutedAuthors.add(item.service + ":" + item.authorUsername);
        FlipboardManager.instance.user.events.emit(new SourceMutedMessage(R.string.muted_author_text));
    }

    public static void confirmBlockUser(FlipboardActivity activity, Section section, SafeDialogFragment listener) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.message = Format.format(activity.getString(R.string.block_user_confirm_format), section.getTitle());
        dialog.setPositiveButton(R.string.block_button);
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.listener = listener;
        dialog.showDialog(activity, "block_user");
    }

    /**
     * Shares the item's link with another app.
     */
    public static void openItemActions(FlipboardActivity activity, View anchor, Section section, FeedItem item, String navFrom) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, item.sourceURL);
        activity.startActivity(Intent.createChooser(send, item.title));
    }

    /**
     * Opens the section the item links to.
     */
    public static void openSection(FlipboardActivity activity, FeedItem item, Section from, String navFrom) {
        FeedSectionLink link = item.section;
        if (link == null) {
            link = new FeedSectionLink();
            link.remoteid = item.sourceURL;
            link.title = item.title;
        }
        ActivityNavigator.openSection(activity, new Section(link), navFrom);
    }
}
