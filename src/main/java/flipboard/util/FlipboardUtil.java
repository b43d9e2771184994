package flipboard.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;

import rx.functions.Action1;

/**
 * Helpers the screens share.
 */
public final class FlipboardUtil {
    private FlipboardUtil() {
    }

    /**
     * This build has no update service, so there is no update check.
     */
    public static boolean isUpdateCheckSuppressed() {
        return true;
    }

    /**
     * Logs a fault that developers should see.
     */
    public static void reportException(Throwable throwable, String description) {
        Log.main.error("%s: %-E", description, throwable);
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
