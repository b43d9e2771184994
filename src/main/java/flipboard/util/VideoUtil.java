/*
 * Opens the app's video screen on a feed item's video, with the item's title and the section id as
 * extras.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import flipboard.activities.VideoActivity;
import flipboard.model.FeedItem;

/**
 * Plays an item's video in the app's video screen.
 */
public final class VideoUtil {
    private VideoUtil() {
    }

    public static void playVideo(Activity activity, FeedItem item, String sectionId, boolean fromSection) {
        // The video info's address wins; otherwise the item's source address is used, and with
        // neither nothing starts.
        String url = item.videoInfo != null && item.videoInfo.url != null ? item.videoInfo.url : item.sourceURL;
        if (url != null) {
            activity.startActivity(new Intent(activity, VideoActivity.class).setData(Uri.parse(url))
                    .putExtra("extra_title", item.title).putExtra("sid", sectionId));
        }
    }
}
