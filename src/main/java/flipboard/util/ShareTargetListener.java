package flipboard.util;

import android.content.Intent;

import flipboard.activities.ComposeActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.model.FeedItem;
import flipboard.service.Account;
import flipboard.service.AuthorizationService;
import flipboard.service.AuthorizationService$11;
import flipboard.service.AuthorizationService$2;
import flipboard.service.Section;
import flipboard.service.ShareService;
import flipboard.toolbox.reactive.ActivityBinder;

import java.util.concurrent.TimeUnit;

/**
 * Handles a tap on a share target. Compose-activity targets share inside the app, and any other
 * target gets a copy of the share intent aimed at its component.
 */
final class ShareTargetListener implements com.flipboard.bottomsheet.commons.g {

    final FlipboardActivity activity;
    final Section section;
    final FeedItem item;
    final ShareService service = null;
    final String shareText;
    final Intent intent;

    ShareTargetListener(FlipboardActivity activity, Section section, FeedItem item, String shareText, Intent intent) {
        this.activity = activity;
        this.section = section;
        this.item = item;
        this.shareText = shareText;
        this.intent = intent;
    }

    @Override public final void a(final com.flipboard.bottomsheet.commons.b target) {
        if (target.c.getClassName().equals(ComposeActivity.class.getName())) {
            // The two fixed service targets are matched with equals, and any other compose target
            // is treated as an Account.
            if (ShareService.PRIMARY_TARGET.equals(target.f)) {
                ShareService.PRIMARY_TARGET.intValue();
                ItemActions.shareWithService(service, section, item, shareText);
            } else if (ShareService.SECONDARY_TARGET.equals(target.f)) {
                ShareService.SECONDARY_TARGET.intValue();
                ItemActions.shareWithService(service, section, item, shareText);
            } else {
                ItemActions.shareWithAccount((Account) target.f, activity, item, section, shareText);
            }
        } else {
            final String sourceUrl = item.getSourceURL();
            // The intent is copied so that setting the component does not change the template
            // intent shared by all targets.
            final Intent intent = new Intent(this.intent);
            intent.setComponent(target.c);
            // URLs that are already short are shared at once. Other URLs are shortened first, with
            // an 8-second timeout.
            if (FlipboardUtil.isShortUrl(sourceUrl)) {
                ItemActions.startShareIntent(intent, sourceUrl, activity, item, section, shareText);
            } else {
                AuthorizationService.client().shortenURL(sourceUrl)
                        .c(8, TimeUnit.SECONDS)
                        .a(new AuthorizationService$2())
                        .b(new AuthorizationService$11())
                        .a(rx.a.b.a.a())
                        .a(activity.lifecycle().bindTransformer())
                        .a(ActivityBinder.bind(activity))
                        .a(new ShortenedUrlCallback(this, intent, sourceUrl));
            }
        }

        // The sheet is dismissed in every branch, including before an asynchronous shorten call
        // finishes.
        activity.bottomSheet.c();
    }
}
