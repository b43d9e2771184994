/*
 * Fetches a URL into the app's cache directory and hands back the file through an RxJava
 * Observable. The file name comes only from the URL's hash, so a later call with the same URL
 * finds the same file and skips the network unless refresh is set. Nothing runs until a subscriber
 * subscribes, and the work then runs on the background scheduler that subscribeOn names.
 */
package flipboard.io;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import flipboard.service.FlipboardManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * Downloads files, such as ad videos, into the app's cache.
 */
public class FileDownloader {
    public static final FileDownloader instance = new FileDownloader();

    /**
     * Emits the downloaded file, on a background thread. A cached file is used again unless
     * refresh is set.
     */
    public Observable<File> download(final String url, final boolean refresh, boolean wifiOnly) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                File file = new File(FlipboardManager.instance.context.getCacheDir(), "download-" + Integer.toHexString(url.hashCode()));
                try {
                    if (refresh || !file.exists()) {
                        Response response = NetworkManager.instance.httpClient.newCall(new Request.Builder().url(url).build()).execute();
                        // A failed status becomes an IOException, so the catch below reports it
                        // through onError and no file is written.
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " for " + url);
                        }
                        try (OutputStream out = new FileOutputStream(file)) {
                            // The whole body is read into memory before it is written, and
                            // try-with-resources closes the stream even when write throws.
                            out.write(response.body().bytes());
                        }
                    }
                    // This is reached both after a fresh download and for a cached file, and each
                    // subscriber gets exactly one onNext followed by onCompleted.
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(FlipboardManager.backgroundScheduler);
    }
}
