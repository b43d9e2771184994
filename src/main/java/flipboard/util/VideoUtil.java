package flipboard.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import flipboard.model.FeedItem;

/**
 * Plays an item's video in the app that shows its address.
 */
public final class VideoUtil {
    private VideoUtil() {
    }

    public static void playVideo(Activity activity, FeedItem item, String sectionId, boolean fromSection) {
        String url = item.videoInfo != null && item.videoInfo.url != null ? item.videoInfo.url : item.sourceURL;
        if (url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
