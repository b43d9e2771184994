/*
 * Download listener that finishes one avatar load for its subscriber. On Ready it decodes the
 * bitmap and emits it, and on Timeout, Failed or NotFound it emits an error. In both cases it
 * detaches itself and releases the download, and it ignores other statuses while waiting.
 */
package flipboard.flipchat;

import android.graphics.Bitmap;

import flipboard.io.BitmapDownloads;
import flipboard.io.Download;
import flipboard.io.DownloadListener;

import rx.Subscriber;

final class NotificationPresenterService$3$1$1 extends DownloadListener {
    final NotificationPresenterService$3$1 outer;
    final Download download;
    final Subscriber subscriber;

    NotificationPresenterService$3$1$1(NotificationPresenterService$3$1 outer, Download download, Subscriber subscriber) {
        super();
        this.outer = outer;
        this.download = download;
        this.subscriber = subscriber;
    }

    @Override
    public final void onStatusChanged(Object source, Object statusObj, Object data) {
        Download.Status status = (Download.Status) statusObj;
        switch (status) {
            case Ready:
                Bitmap bitmap = BitmapDownloads.loader.load(download, false).get();
                subscriber.onNext(bitmap);
                // Removing the listener before release keeps later status changes from emitting
                // again.
                download.removeListener(this);
                download.release();
                break;
            case Timeout:
            case Failed:
            case NotFound:
                subscriber.onError(new RuntimeException("Failed to download bitmap"));
                download.removeListener(this);
                download.release();
                break;
            default:
                break;
        }
    }
}
