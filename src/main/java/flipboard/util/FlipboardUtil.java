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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.FeedItem;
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
        event.message = details != null ? details : String.valueOf(t);
        event.exception = new SentryExceptionValues(t);
        event.submit();
    }

    /**
     * The first e-mail address among the device's accounts, or null.
     */
    public static String getDefaultEmail(Context context) {
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }

    public static boolean isLowEnd() {
        ActivityManager manager = (ActivityManager) FlipboardApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        return ActivityManagerCompat.isLowRamDevice(manager);
    }

    /**
     * Whether the user's language is written right to left.
     */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * This build has no update service, so there is no update check.
     */
    public static boolean isUpdateCheckSuppressed() {
        return true;
    }

    /**
     * The item's options in a menu at the anchor: for now, viewing it on the web.
     */
    public static void showItemOptions(Section section, final FeedItem item, final View anchor, String navFrom) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        if (item.sourceURL != null) {
            menu.getMenu().add(R.string.view_on_web_popover).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    openUrl((Activity) anchor.getContext(), item.sourceURL);
                    return true;
                }
            });
        }
        menu.show();
    }

    public static String toSecureUrl(String url, boolean force) {
        return url != null && url.startsWith("http://") ? "https://" + url.substring(7) : url;
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Calls the visitor for the group and every view inside it.
     */
    public static void walkViews(ViewGroup group, Action1<View> visitor) {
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
}
