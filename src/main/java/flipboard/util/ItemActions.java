/*
 * Gathers the static actions offered on a feed item, its author or its source, all driven through
 * the shared FlipboardManager singleton. Navigation actions build DetailActivity, ComposeActivity
 * or section intents from an item's ids and the remote id of the section. Server actions either
 * update the item first and roll back on failure (likes), or run off the UI thread and post a
 * toast back (magazine changes). Sharing goes through one bottom sheet kept in the activity's
 * bottomSheet field: bottomSheet must run before showShareSheet, which reads that field, and the
 * sheet merges intent-handling apps with rows for the app's own share targets and the user's
 * linked accounts.
 */
package flipboard.util;

import android.animation.ArgbEvaluator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.flipboard.bottomsheet.ViewTransformer;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.activities.ComposeActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.HomeFeedTuningMenu;
import flipboard.gui.SpinnerOption;
import flipboard.gui.Toaster;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.gui.dialog.DialogBuilder;
import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.gui.section.SourceMutedMessage;
import flipboard.model.Ad$MetricValues;
import flipboard.model.CommentaryResult$Item;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.FlapResult;
import flipboard.model.Magazine;
import flipboard.model.UserState;
import flipboard.service.Account;
import flipboard.service.AuthorizationService;
import flipboard.service.FlipboardManager;
import flipboard.service.RequestCallback;
import flipboard.service.Section;
import flipboard.service.ShareService;
import flipboard.toolbox.Format;

import java.util.ArrayList;
import java.util.List;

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
        // A missing key reads as false, so the prompt is due until markServiceVisited writes the
        // same key, for example "visited_service_abc" for id "abc".
        return !FlipboardManager.instance.sharedPreferences.getBoolean("visited_service_" + service.id, false);
    }

    public static void markServiceVisited(String serviceId) {
        // apply writes to disk asynchronously, but a read through the same preferences sees the
        // new value at once.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("visited_service_" + serviceId, true).apply();
    }

    public static void showFollowDialog(FlipboardActivity activity, ConfigService service) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        // The message is filled with the raw service id, not its display name.
        dialog.message = Format.format(activity.getString(R.string.follow_flipboard_on_service_format), service.id);
        dialog.setPositiveButton(R.string.ok_button);
        dialog.showDialog(activity, "follow_on_service");
    }

    /**
     * Shows the album's pictures, one a page, from the user's section that holds the album.
     */
    public static void openAlbum(FeedItem album, FlipboardActivity activity, String navFrom) {
        Section from = null;
        // The loop does not stop at the first match, so when several sections hold the album the
        // last one wins; contains relies on FeedItem equality.
        for (Section section : FlipboardManager.instance.user.sections) {
            if (section.getAllItems().contains(album)) {
                from = section;
            }
        }
        List<String> ids = new ArrayList<>();
        // A null items list counts as empty, which sends the album to the plain detail view below.
        for (FeedItem picture : album.items != null ? album.items : new ArrayList<FeedItem>()) {
            ids.add(picture.id);
        }
        // Without a known section or any pictures, the album opens as a single item; openDetail
        // copes with a null section by leaving out the section id.
        if (from == null || ids.isEmpty()) {
            openDetail(activity, from, album, navFrom);
            return;
        }
        // The pager receives every picture id in album order and starts on the first.
        activity.startActivity(new Intent(activity, DetailActivity.class)
                .putExtra("source", navFrom)
                .putExtra("sid", from.meta.remoteid)
                .putExtra("extra_item_ids", ids.toArray(new String[ids.size()]))
                .putExtra("extra_current_item", ids.get(0)));
    }

    public static void showStatusDetail(FlipboardActivity activity, Section section, FeedItem primary, FeedItem item, String navFrom) {
        // Opens the item itself in the detail view, the same way openStatus does.
        openDetail(activity, section, item, navFrom);
    }

    public static void openStatus(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        openDetail(activity, section, item, navFrom);
    }

    private static void openDetail(FlipboardActivity activity, Section section, FeedItem item, String navFrom) {
        Intent intent = new Intent(activity, DetailActivity.class)
                .putExtra("source", navFrom)
                .putExtra("extra_current_item", item.id);
        // The section id is optional here; only the current item id is always sent.
        if (section != null) {
            intent.putExtra("sid", section.meta.remoteid);
        }
        activity.startActivity(intent);
    }

    /**
     * Mutes the item's author, everywhere or in the section given; open sections drop the
     * author's items.
     */
    public static void muteAuthor(FlipboardActivity activity, Section section, FeedItem item, View.OnClickListener undo) {
        UserState.MutedAuthor author = new UserState.MutedAuthor();
        // Service, username and display name together identify the muted author.
        author.serviceName = item.service;
        author.authorUsername = item.authorUsername;
        author.authorDisplayName = item.authorDisplayName;
        // A null scope mutes the author everywhere; otherwise only in the section with this remote
        // id.
        FlipboardManager.instance.user.mute(author, section != null ? section.meta.remoteid : null);
        // The SourceMutedMessage carrying the muted-author text is emitted on the user's event
        // stream after the mute is recorded.
        FlipboardManager.instance.user.events.emit(new SourceMutedMessage(R.string.muted_author_text));
    }

    public static void confirmBlockUser(FlipboardActivity activity, Section section, SafeDialogFragment listener) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        // section must be non-null, because its title fills the confirmation message.
        dialog.message = Format.format(activity.getString(R.string.block_user_confirm_format), section.getTitle());
        dialog.setPositiveButton(R.string.block_button);
        dialog.setNegativeButton(R.string.cancel_button);
        // Nothing is blocked here; the caller's fragment is attached as the dialog's listener.
        dialog.listener = listener;
        dialog.showDialog(activity, "block_user");
    }

    /**
     * Opens the section the item links to.
     */
    public static void openSection(FlipboardActivity activity, FeedItem item, Section from, String navFrom) {
        FeedSectionLink link = item.section;
        // Items without a section link get one built from their source URL as remote id and their
        // title.
        if (link == null) {
            link = new FeedSectionLink();
            link.remoteid = item.sourceURL;
            link.title = item.title;
        }
        ActivityNavigator.openSection(activity, new Section(link), navFrom);
    }

    // Items: the item action bar, the item options and the share sheet.
    static final Log log = Log.getLog("items");

    /**
     * Closes the popover an action was chosen in.
     */
    public interface ClosePopoverCallback {
        void onPopoverClose();
    }

    /**
     * Likes or unlikes the item at once; when the server refuses, the item goes back and the
     * user is told.
     */
    public static void toggleLike(final FeedItem item, FlipboardActivity activity, Section section, Ad$MetricValues metricValues) {
        // The new state is the opposite of the current one, and it is applied before the request
        // so the UI changes at once; for example, a liked item at 5 likes becomes unliked at 4
        // straight away.
        final boolean like = !item.isLiked();
        setLiked(item, like);
        // Items without a social service name use the "flipboard" service config for the result
        // messages.
        String service = item.socialServiceName() != null ? item.socialServiceName() : "flipboard";
        final LikeResultCallback result = new LikeResultCallback(like, activity, FlipboardManager.instance.getConfigService(service));
        FlipboardManager.instance.getFlapClient().social(like ? "like" : "unlike", section, item, null, new RequestCallback() {
            @Override
            public void notifySuccess(Object response) {
                result.notifySuccess(response);
            }

            @Override
            public void notifyFailure(String message) {
                // On failure the item is set back first, so with the example above it is liked
                // again at 5 before the user is told.
                setLiked(item, !like);
                result.notifyFailure(message);
            }
        });
    }

    private static void setLiked(FeedItem item, boolean like) {
        item.isLiked = like;
        // A missing commentary object is created so that the count can be adjusted.
        if (item.commentary == null) {
            item.commentary = new CommentaryResult$Item();
        }
        // The count moves one step per call and is not clamped.
        item.commentary.likeCount += like ? 1 : -1;
        // Listeners are told only after both the liked flag and the count are updated.
        item.notifyCommentaryChanged();
    }

    /**
     * Opens the screen to comment on the item.
     */
    public static void openComments(FeedItem item, Section section, FlipboardActivity activity, String navFrom) {
        // section must be non-null; the comment targets the primary item's id, which may differ
        // from item.id.
        activity.startActivity(new Intent(activity, ComposeActivity.class).putExtra("extra_section_id", section.meta.remoteid)
                .putExtra("extra_item_id", item.getPrimaryItem().id).putExtra("source", navFrom));
    }

    public static void viewOnWeb(FlipboardActivity activity, FeedItem item) {
        FlipboardUtil.openUrl(activity, item.getSourceURL());
    }

    /**
     * Shares the item: the app's own places to share to and the other apps that take a text.
     */
    public static void share(FlipboardActivity activity, FeedItem item, Section section, String navFrom) {
        // The listener is given the content view and its current background, captured before the
        // sheet appears.
        View content = activity.getContentView();
        bottomSheet(activity).addOnSheetStateChangeListener(new SheetStateListener(activity, content, content.getBackground()));
        // Plain sharing shows the sheet with no transformer and no dismissal callback.
        showShareSheet(activity, item, section, null, null);
    }

    /**
     * The share sheet, with the screen behind it shrinking and darkening as the sheet rises.
     */
    public static void openItemActions(FlipboardActivity activity, View anchor, Section section, FeedItem item, String navFrom) {
        // Called first so that activity.bottomSheet is set before showShareSheet reads it.
        BottomSheetLayout sheet = bottomSheet(activity);
        View content = activity.getContentView();
        // The content view must be a ViewGroup; its first child is the screen the slide callback
        // shrinks.
        View screen = ((ViewGroup) content).getChildAt(0);
        // The original background is read before the next line paints it black; in the other order
        // the restorer would keep black.
        sheet.addOnSheetStateChangeListener(new SheetHiddenRestorer(activity, content.getBackground()));
        content.setBackgroundColor(Color.BLACK);
        List<View> faded = new ArrayList<>();
        // The faded list is shared between the slide callback and the hidden callback, so both
        // work on the same views.
        showShareSheet(activity, item, section, new SheetSlideCallback(screen, 0, 0, 0.9f, faded, new ArgbEvaluator(), 0x80000000),
                new SheetHiddenCallback(activity, content, faded));
    }

    /**
     * The sheet layout over the activity's content; a new one once the last sheet is gone.
     */
    private static BottomSheetLayout bottomSheet(FlipboardActivity activity) {
        ViewGroup content = (ViewGroup) activity.getContentView();
        // A hidden sheet is thrown away and replaced, so each new share starts with a fresh
        // layout; a sheet that is still showing is reused.
        if (activity.bottomSheet == null || activity.bottomSheet.getState() == BottomSheetLayout.State.HIDDEN) {
            content.removeView(activity.bottomSheet);
            activity.bottomSheet = new BottomSheetLayout(activity);
            // Added as the last child at full size, so it lies over the existing content.
            content.addView(activity.bottomSheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return activity.bottomSheet;
    }

    private static void showShareSheet(FlipboardActivity activity, FeedItem item, Section section, ViewTransformer transformer,
                                       OnSheetDismissedListener dismissed) {
        // A null title gives empty share text, while the subject extra carries the title as it is,
        // null included.
        String shareText = item.title != null ? item.title : "";
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, item.title);
        IntentPickerSheetView picker = new IntentPickerSheetView(activity, intent, activity.getString(R.string.share_button),
                new ShareTargetListener(activity, section, item, shareText, intent));
        picker.setFilter(new ShareTargetFilter());
        picker.setSortMethod(new ShareTargetComparator());
        List<IntentPickerSheetView.ActivityInfo> mixins = new ArrayList<>();
        ComponentName compose = new ComponentName(activity, ComposeActivity.class);
        Drawable icon = activity.getResources().getDrawable(R.drawable.fl_app_icon);
        // Both app targets open ComposeActivity with the app icon; each row's tag holds its target
        // number.
        for (Integer target : new Integer[]{ShareService.PRIMARY_TARGET, ShareService.SECONDARY_TARGET}) {
            mixins.add(new IntentPickerSheetView.ActivityInfo(icon, activity.getString(ShareService.forTarget(target).labelId), compose));
            mixins.get(mixins.size() - 1).tag = target;
        }
        // Every linked account except the app's own gets a row tagged with its Account, labelled
        // with the service's display name or, when no config is found, the raw service id.
        for (Account account : FlipboardManager.instance.user.accounts.values()) {
            if (!"flipboard".equals(account.service)) {
                ConfigService service = FlipboardManager.instance.getService(account.service);
                mixins.add(new IntentPickerSheetView.ActivityInfo(icon, service != null ? service.displayName() : account.service, compose));
                mixins.get(mixins.size() - 1).tag = account;
            }
        }
        picker.setMixins(mixins);
        // transformer and dismissed may be null, as they are from share.
        activity.bottomSheet.showWithSheetView(picker, transformer, dismissed);
    }

    /**
     * Posts the item to one of the app's places to share to.
     */
    public static void shareWithService(ShareService service, Section section, FeedItem item, String shareText) {
        // Only a failure is logged; shareText is not sent.
        FlipboardManager.instance.getFlapClient().social("share", section, item, service.id, new LoggingCallback("share"));
    }

    /**
     * Asks to post the item on the account's service, then opens the post to edit.
     */
    public static void shareWithAccount(Account account, FlipboardActivity activity, FeedItem item, Section section, String shareText) {
        ConfigService service = FlipboardManager.instance.getService(account.service);
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.message = Format.format(activity.getString(R.string.share_to_account_format), service != null ? service.displayName() : account.service);
        dialog.setPositiveButton(R.string.ok_button);
        dialog.setNegativeButton(R.string.cancel_button);
        // Empty share text yields just the URL; otherwise text and URL are joined by one space,
        // for example "Hello" and "u" give "Hello u". shareText must be non-null.
        dialog.listener = new ActionDialogListener(activity, shareText.isEmpty() ? item.getSourceURL() : shareText + " " + item.getSourceURL());
        dialog.showDialog(activity, "share_to_account");
    }

    /**
     * Hands the item's text and address to the app the intent names.
     */
    public static void startShareIntent(Intent intent, String url, FlipboardActivity activity, FeedItem item, Section section, String shareText) {
        // Same joining rule as shareWithAccount; the caller's intent is changed in place before it
        // starts.
        intent.putExtra(Intent.EXTRA_TEXT, shareText.isEmpty() ? url : shareText + " " + url);
        activity.startActivity(intent);
    }

    /**
     * Saves the item to the user's read-later service, or offers to sign in to one.
     */
    public static void saveForLater(final FlipboardActivity activity, FeedItem item) {
        final ConfigService service = FlipboardManager.instance.user.getLoggedInService();
        // Without a logged-in read-later service, nothing is sent; the sign-in dialog's listener
        // gets the activity and item.
        if (service == null) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(R.string.read_later);
            dialog.setMessage(R.string.read_later_sign_in_message);
            dialog.setPositiveButton(R.string.ok_button);
            dialog.setNegativeButton(R.string.cancel_button);
            dialog.listener = new ReadLaterDialogListener(activity, item);
            dialog.showDialog(activity, "read_later");
            return;
        }
        // No section is sent; failures are still only logged by the inherited notifyFailure, while
        // success is toasted.
        FlipboardManager.instance.getFlapClient().social("readLater", null, item, service.id, new LoggingCallback("readLater") {
            @Override
            public void notifySuccess(Object response) {
                Toaster.show(activity, Format.format(activity.getString(R.string.save_to_service_format), service.displayName()));
            }
        });
    }

    /**
     * Flips the item into one of the user's own magazines, chosen from a list.
     */
    public static void addToMagazine(final FlipboardActivity activity, Section section, final FeedItem item, String navFrom) {
        final List<Section> magazines = new ArrayList<>();
        for (Magazine magazine : FlipboardManager.instance.user.getAllMagazines()) {
            // Each magazine is wrapped as a "flipboard" section so changeMagazine can use its
            // remote id and title.
            magazines.add(new Section(magazine.magazineTarget, magazine.title, "flipboard", null, false));
        }
        // With no magazines, a toast replaces the picker.
        if (magazines.isEmpty()) {
            Toaster.show(activity, activity.getString(R.string.no_magazines_message));
            return;
        }
        // titles keeps the order of magazines, so the picked index maps straight back to its
        // section.
        String[] titles = new String[magazines.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = magazines.get(i).getTitle();
        }
        new DialogBuilder(activity).setTitle(R.string.flip_ui_title).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeMagazine(activity, "add", magazines.get(which), item, R.string.added_to_magazine_format);
            }
        }).show();
    }

    public static void removeFromMagazine(FlipboardActivity activity, FeedItem item, Section section) {
        changeMagazine(activity, "remove", section, item, R.string.removed_from_magazine_format);
    }

    public static void promoteToCover(FlipboardActivity activity, FeedItem item, Section section) {
        changeMagazine(activity, "promote", section, item, R.string.promoted_to_cover_format);
    }

    private static void changeMagazine(final FlipboardActivity activity, final String action, final Section magazine, final FeedItem item, final int doneText) {
        // The server call blocks, so it runs on a background thread named after the action.
        FlipboardManager.instance.runInBackground("ItemActions:" + action, new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    FlapResult result = AuthorizationService.client().magazineItem(action, magazine.meta.remoteid, item.id);
                    // On success the done text names the magazine; otherwise the server's error
                    // message is shown as it is.
                    message = result.success ? Format.format(activity.getString(doneText), magazine.getTitle()) : result.errormessage;
                } catch (RuntimeException e) {
                    log.warning("Failed to %s %s: %-E", action, item, e);
                    // Only runtime exceptions are caught; they are logged and the user is asked to
                    // try again.
                    message = activity.getString(R.string.please_try_again_later);
                }
                final String text = message;
                // The toast is posted back to the UI thread.
                FlipboardManager.instance.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toaster.show(activity, text);
                    }
                });
            }
        });
    }

    /**
     * Asks whether to flag the item as inappropriate; listener hears when it is flagged.
     */
    public static void flagInappropriate(FlipboardActivity activity, Section section, FeedItem item, View.OnClickListener listener) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setTitle(R.string.flag_inappropriate);
        dialog.setMessage(R.string.flag_inappropriate_confirm_message);
        dialog.setPositiveButton(R.string.flag_button);
        dialog.setNegativeButton(R.string.cancel_button);
        // The listener wraps item, section and the caller's click listener.
        dialog.listener = new HideItemDialogListener(item, section, listener);
        dialog.showDialog(activity, "flag_inappropriate");
    }

    public static void reportBug(FlipboardActivity activity, FeedItem item, Section section) {
        activity.reportBug(section, item);
    }

    /**
     * Mutes the item's source in the section: its items leave the open sections, and the server
     * is told.
     */
    public static void muteSource(FlipboardActivity activity, Section section, FeedItem item, ClosePopoverCallback callback) {
        // Reuses the author mute scoped to this section, then closes the popover.
        muteAuthor(activity, section, item, null);
        callback.onPopoverClose();
    }

    public static void reportItem(FlipboardActivity activity, Section section, FeedItem item, ClosePopoverCallback callback) {
        // The popover closes right after the dialog opens, without waiting for the user's answer.
        flagInappropriate(activity, section, item, null);
        callback.onPopoverClose();
    }

    /**
     * The tuning menu of an item of the home feed: more or less like it, its topics, its source.
     */
    public static void showTuningMenu(FlipboardActivity activity, Section section, FeedItem item, String navFrom) {
        // Created first so that the menu's finish callback can dismiss it.
        final Dialog dialog = new Dialog(activity);
        HomeFeedTuningMenu menu = (HomeFeedTuningMenu) View.inflate(activity, R.layout.home_feed_tuning_menu, null);
        menu.feedItem = item;
        menu.section = section;
        // Null section links become an empty list.
        menu.sectionLinks = item.sectionLinks != null ? item.sectionLinks : new ArrayList<FeedSectionLink>();
        menu.navFrom = navFrom;
        menu.homeFeedTuningMenuList.section = section;
        menu.homeFeedTuningMenuList.feedItem = item;
        // The display name is preferred for the mute label; the username is the fallback.
        String source = item.authorDisplayName != null ? item.authorDisplayName : item.authorUsername;
        menu.homeFeedTuningMenuList.muteSourceTextView.setText(Format.format(activity.getString(R.string.mute_source_format), source));
        // Without a username there is nothing to mute, so the mute row is hidden.
        menu.homeFeedTuningMenuList.muteRow.setVisibility(item.authorUsername != null ? View.VISIBLE : View.GONE);
        menu.setHomeFeedTuningMenuListener(new SpinnerOption() {
            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(menu);
        activity.showDialogSafely(dialog);
    }

    /**
     * Logs a refused request; the user is not told.
     */
    static class LoggingCallback implements RequestCallback {
        /**
         * Names the request in the warning, as in "share failed: ...".
         */
        final String action;

        LoggingCallback(String action) {
            this.action = action;
        }

        /**
         * Ignored here; saveForLater overrides it to show a toast.
         */
        @Override
        public void notifySuccess(Object response) {
        }

        @Override
        public void notifyFailure(String message) {
            log.warning("%s failed: %s", action, message);
        }
    }
}
