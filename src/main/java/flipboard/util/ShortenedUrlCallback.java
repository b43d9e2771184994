/*
 * Observer for the URL-shortening request started by ShareTargetListener. Both outcomes start the
 * share intent with the listener's activity, item, section and text: on success the response's
 * result is shared, and on any error, including the 8-second timeout, the original source URL is
 * used instead.
 */
package flipboard.util;

import android.content.Intent;

import flipboard.model.flapresponse.ShortenURLResponse;
import flipboard.toolbox.rx.NoOpObserver;

final class ShortenedUrlCallback extends NoOpObserver<ShortenURLResponse> {

    final ShareTargetListener listener;
    final Intent intent;
    final String sourceUrl;

    ShortenedUrlCallback(ShareTargetListener listener, Intent intent, String sourceUrl) {
        this.listener = listener;
        this.intent = intent;
        this.sourceUrl = sourceUrl;
    }

    @Override public final void onNext(ShortenURLResponse response) {
        ItemActions.startShareIntent(
                intent, response.result, listener.activity, listener.item, listener.section, listener.shareText);
    }

    @Override public final void onError(Throwable e) {
        ItemActions.startShareIntent(intent, sourceUrl, listener.activity, listener.item, listener.section, listener.shareText);
    }
}
