package flipboard.util;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.model.FeedItem;
import flipboard.model.FlapResult;
import flipboard.model.SectionUrls;
import flipboard.service.AuthorizationService;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * What the owner of a magazine can do with it on the server.
 */
public final class MagazineActions {
    /**
     * Warnings here are always written; debug output needs this channel enabled.
     */
    public static final Log log = Log.getLog("magazines");

    private MagazineActions() {
    }

    /**
     * Deletes the magazine on the server; once it is gone the user forgets it and its section.
     */
    public static void deleteMagazine(final String magazineTarget) {
        // The user is read once, before the background task, so the uid sent and the removal both
        // apply to this same User.
        final User user = FlipboardManager.instance.user;
        FlipboardManager.instance.runInBackground("MagazineActions:deleteMagazine", new Runnable() {
            @Override
            public void run() {
                try {
                    FlapResult result = AuthorizationService.client().deleteMagazine(magazineTarget, user.uid);
                    if (result.success) {
                        // Local removal happens only after the server reports success; failures
                        // leave the magazine in place.
                        user.removeMagazine(magazineTarget);
                    } else {
                        log.warning("Failed to delete %s: %s", magazineTarget, result.errormessage);
                    }
                } catch (RuntimeException e) {
                    log.warning("Failed to delete %s: %-E", magazineTarget, e);
                }
            }
        });
    }

    /**
     * Shares a link to the magazine, or with invite a link that invites to contribute to it,
     * through the share sheet.
     */
    public static void shareMagazine(final FlipboardActivity activity, final Section section, boolean invite, final String navFrom) {
        final String target = section.meta.remoteid;
        final String uid = FlipboardManager.instance.user.uid;
        // For an invite, the server call runs on the background scheduler and delivers on the main
        // thread; a refusal becomes an IllegalStateException, which reaches the error action
        // below.
        Observable<Pair<String, String>> links = invite ? Observable.fromCallable(new Callable<Pair<String, String>>() {
            @Override
            public Pair<String, String> call() {
                SectionUrls urls = AuthorizationService.client().createInvite(target, uid);
                if (!urls.success) {
                    throw new IllegalStateException(urls.errormessage);
                }
                // first holds the full URL and second the short one.
                return new Pair<>(urls.url, urls.shortURL);
            }
        }).subscribeOn(FlipboardManager.backgroundScheduler).observeOn(AndroidSchedulers.mainThread())
                : AuthorizationService.share(activity, target, section.getTitle(), section.meta.getImage(), section.meta.isPrivate);
        links.subscribe(new Action1<Pair<String, String>>() {
            @Override
            public void call(Pair<String, String> urls) {
                FeedItem item = new FeedItem();
                // Only the short URL is shared.
                item.sourceURL = urls.second;
                item.title = section.getTitle();
                ItemActions.openItemActions(activity, activity.getContentView(), section, item, navFrom);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                log.warning("Failed to share %s: %-E", target, e);
                Toaster.showError(activity, activity.getString(R.string.generic_social_error_message_generic));
            }
        });
    }
}
