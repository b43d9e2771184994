/*
 * Handles a pick in the share sheet. A compose target shares inside the app, either to one of the
 * two fixed services or to the Account carried in the target's tag. Any other target gets a copy
 * of the prepared intent aimed at its component and is started with the item's source URL, which
 * is first shortened through the API unless it already counts as short. The sheet is dismissed
 * right away in every case, while a shortening request completes later in ShortenedUrlCallback.
 */
package flipboard.util;

import android.content.Intent;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.activities.ComposeActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.model.flapresponse.ShortenURLResponse;
import flipboard.service.Account;
import flipboard.service.AuthorizationService;
import flipboard.service.AuthorizationService$11;
import flipboard.service.AuthorizationService$2;
import flipboard.service.Section;
import flipboard.service.ShareService;
import flipboard.toolbox.rx.RxLifecycle;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

final class ShareTargetListener implements IntentPickerSheetView.OnIntentPickedListener {

    final FlipboardActivity activity;
    final Section section;
    final FeedItem item;
    final String shareText;
    final Intent intent;

    ShareTargetListener(FlipboardActivity activity, Section section, FeedItem item, String shareText, Intent intent) {
        this.activity = activity;
        this.section = section;
        this.item = item;
        this.shareText = shareText;
        this.intent = intent;
    }

    @Override public final void onIntentPicked(final IntentPickerSheetView.ActivityInfo target) {
        if (target.componentName.getClassName().equals(ComposeActivity.class.getName())) {
            // The two fixed service targets are matched with equals and share to the service their
            // tag names, and any other compose target is treated as an Account.
            if (ShareService.PRIMARY_TARGET.equals(target.tag) || ShareService.SECONDARY_TARGET.equals(target.tag)) {
                // The cast requires the tag to be an Integer here.
                ItemActions.shareWithService(ShareService.forTarget((Integer) target.tag), section, item, shareText);
            } else {
                // Any other compose target's tag must be an Account, or the cast throws
                // ClassCastException.
                ItemActions.shareWithAccount((Account) target.tag, activity, item, section, shareText);
            }
        } else {
            final String sourceUrl = item.getSourceURL();
            // The template intent is copied so that setting the component does not change the
            // field that later picks reuse.
            final Intent intent = new Intent(this.intent);
            intent.setComponent(target.componentName);
            if (FlipboardUtil.isShortUrl(sourceUrl)) {
                ItemActions.startShareIntent(intent, sourceUrl, activity, item, section, shareText);
            } else {
                // The request times out after 8 seconds and is observed on the main thread, bound
                // to the activity's lifecycle. A timeout or other error still starts the share,
                // using the long URL.
                AuthorizationService.client().shortenURL(sourceUrl)
                        .timeout(8, TimeUnit.SECONDS)
                        .compose(new AuthorizationService$2<ShortenURLResponse>())
                        .doOnNext(new AuthorizationService$11())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycle.<ShortenURLResponse>bindActivity(activity))
                        .subscribe(new ShortenedUrlCallback(this, intent, sourceUrl));
            }
        }

        activity.bottomSheet.dismissSheet();
    }
}
