package flipboard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityManagerCompat;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ItemOptionsDialogFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.usage.SentryEvent;
import flipboard.toolbox.usage.SentryExceptionValues;

import java.util.Locale;

import rx.functions.Action1;

/**
 * Helpers the screens share.
 */
public final class FlipboardUtil {
    private FlipboardUtil() {
    }

    /**
     * Sends the exception to Sentry as an error event; the details, when given, are its message.
     */
    public static void reportException(Throwable t, String details) {
        SentryEvent event = SentryEvent.create();
        event.level = "error";
        // String.valueOf gives "null" for a null throwable, so the message is never null.
        event.message = details != null ? details : String.valueOf(t);
        event.exception = new SentryExceptionValues(t);
        event.submit();
    }

    /**
     * The first e-mail address among the device's accounts, or null.
     */
    public static String getDefaultEmail(Context context) {
        // Accounts are checked in the order AccountManager returns them, and the first name that
        // matches the e-mail pattern wins.
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }

    public static boolean isLowEnd() {
        ActivityManager manager = (ActivityManager) FlipboardApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        // The compat call answers false on platform versions without the low-RAM flag.
        return ActivityManagerCompat.isLowRamDevice(manager);
    }

    /**
     * Whether the user's language is written right to left.
     */
    public static boolean isRtl() {
        // This follows the default locale, not a layout direction set on any view.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * This build has no update service, so there is no update check.
     */
    public static boolean isUpdateCheckSuppressed() {
        return true;
    }

    /**
     * The item's options, for the item whose view holds the anchor.
     */
    public static void showItemOptions(Section section, FeedItem item, View anchor, String navFrom) {
        // The anchor's context must itself be a FlipboardActivity; a wrapped context fails the
        // cast.
        FlipboardActivity activity = (FlipboardActivity) anchor.getContext();
        ItemOptionsDialogFragment.create(activity, section, item, navFrom, null).show(activity.getSupportFragmentManager(), "item_options");
    }

    public static String toSecureUrl(String url, boolean force) {
        return url != null && url.startsWith("http://") ? "https://" + url.substring(7) : url;
    }

    public static void openUrl(Activity activity, String url) {
        // Throws ActivityNotFoundException when no app can open the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Calls the visitor for the group and every view inside it.
     */
    public static void walkViews(ViewGroup group, Action1<View> visitor) {
        // Every view gets exactly one call, depth first in child order. A group is visited before
        // its children.
        visitor.call(group);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                walkViews((ViewGroup) child, visitor);
            } else {
                visitor.call(child);
            }
        }
    }

    // Items

    /**
     * Tints an action button: selected (a liked item) in blue, else light on dark backgrounds and
     * grey on light ones.
     */
    public static void updateActionButton(FLChameleonImageView button, boolean inverted, boolean selected) {
        button.setSelected(selected);
        // Selected takes precedence over inverted.
        int color = selected ? R.color.blue : inverted ? R.color.white_70 : R.color.gray40;
        button.setColorFilter(button.getResources().getColor(color));
    }

    /**
     * A URL of the app's own short form, which is shared as it is.
     */
    public static boolean isShortUrl(String url) {
        // The test is a plain prefix match on the server base URL plus "/s/". A different scheme
        // or letter case does not match.
        return url != null && url.startsWith(FlipboardManager.instance.getServerBaseUrl() + "/s/");
    }
}
