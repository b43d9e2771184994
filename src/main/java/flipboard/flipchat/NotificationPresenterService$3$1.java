/*
 * OnSubscribe that starts an avatar download on each subscription and hands the subscriber to a
 * listener, which later emits the bitmap or an error. Nothing is emitted from this method itself.
 */
package flipboard.flipchat;

import flipboard.io.Download;
import flipboard.io.DownloadManager;

import rx.Observable;
import rx.Subscriber;

final class NotificationPresenterService$3$1 implements Observable.OnSubscribe {
    final NotificationPresenterService$3 outer;
    final String avatarUrl;

    NotificationPresenterService$3$1(NotificationPresenterService$3 outer, String avatarUrl) {
        this.outer = outer;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public final void call(Object object) {
        Subscriber subscriber = (Subscriber) object;
        subscriber.onStart();
        Download download = DownloadManager.instance.download(avatarUrl, false, false);
        download.addListener(new NotificationPresenterService$3$1$1(this, download, subscriber));
    }
}
