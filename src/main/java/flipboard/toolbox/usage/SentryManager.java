/*
 * Sends Sentry events as deflated HTTP posts and keeps them in a line-per-event cache file when
 * the network looks absent or a post fails. submit pushes each event into a serialized subject
 * whose subscriber serializes, compresses and uploads it on the submitting thread, up to the point
 * where the HTTP call is enqueued. Once caching is done, the upload branches recycle the event
 * into SentryEvent's pool. networkBecameAvailable later drains the file on an IO thread through
 * the same deflate and upload steps.
 */
package flipboard.toolbox.usage;

import android.content.Context;
import android.util.Pair;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import flipboard.toolbox.CollectionUtils;
import flipboard.toolbox.Compression;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.ListToObservable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public abstract class SentryManager {
    /**
     * Splits the list read from the cache file into single events for flatMap.
     */
    private static final ListToObservable<SentryEvent> oneByOne = new ListToObservable<>();
    public static final String SENTRY_URL = "http://sentry.example:9000/api/2/store/";

    /**
     * Running sum of request and response body sizes for posts that got a reply; atomic because
     * OkHttp callbacks update it from their own threads.
     */
    public final AtomicLong bytesTransferred = new AtomicLong();
    private final OkHttpClient httpClient;
    private final File usageCacheFile;
    private final SerializedSubject<SentryEvent, SentryEvent> eventBus;
    final Context context;

    public SentryManager(Context context, OkHttpClient httpClient) {
        this.httpClient = httpClient;
        this.context = context;
        usageCacheFile = new File(context.getFilesDir(), "sentry-events.json");

        // Serialize event pipeline
        eventBus = new SerializedSubject<>(PublishSubject.<SentryEvent>create());
        // Subscribed once for the manager's lifetime; the serialized subject lets several threads
        // submit while the chain sees one event at a time.
        eventBus.flatMap(new Func1<SentryEvent, Observable<Pair<SentryEvent, byte[]>>>() {
            @Override
            public Observable<Pair<SentryEvent, byte[]>> call(SentryEvent sentryEvent) {
                return Observable.just(deflate(sentryEvent));
            }
        }).subscribe(new Action1<Pair<SentryEvent, byte[]>>() {
            @Override
            public void call(Pair<SentryEvent, byte[]> archivedEvent) {
                upload(archivedEvent.first, archivedEvent.second);
            }
        });

        // SentryEvent.create and submit go through this static, so a manager must exist before any
        // event is created; a newer manager replaces an older one.
        SentryEvent.sharedSentryManager = this;
    }

    public abstract String serialize(Object value);
    public abstract void serialize(Object value, OutputStream outputStream);
    public abstract List<SentryEvent> readValues(InputStream inputStream);
    public abstract void postCreateEvent(SentryEvent event);

    /**
     * Uses the subclass's string serializer, the platform default charset and deflate compression,
     * and keeps the event next to its bytes so upload can cache or recycle it.
     */
    Pair<SentryEvent, byte[]> deflate(SentryEvent event) {
        byte[] bytes = Compression.deflate(serialize(event).getBytes());
        return new Pair<>(event, bytes);
    }

    public void submit(SentryEvent event) {
        eventBus.onNext(event);
    }

    /**
     * Takes over the event: the branches below cache it if the send fails and then recycle it, so
     * callers should not use an event after submitting it.
     */
    void upload(final SentryEvent event, byte[] archivedEvent) {
        if (!isNetworkAvailable()) {
            addToCache(event);
            // Recycling clears the event's fields through onAddToBin, so it has to come after the
            // event is written to disk.
            SentryEvent.recycle(event);
            return;
        }

        long timestamp = System.currentTimeMillis();
        String auth = Format.format("Sentry sentry_version=4,sentry_client=sentry-android/1.0,sentry_timestamp=%s,sentry_key=YOUR_SENTRY_KEY,sentry_secret=YOUR_SENTRY_SECRET", timestamp);
        Request request = new Request.Builder().url(SENTRY_URL)
                .header("X-Sentry-Auth", auth)
                .header("User-Agent", "sentry-example/1.0")
                .header("Content-Encoding", "deflate")
                .post(RequestBody.create(MediaType.parse("text/html; charset=utf-8"), archivedEvent)).build();


        httpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Request request, IOException e) {
                addToCache(event);
                SentryEvent.recycle(event);
            }

            // The response body is closed unread and the event is recycled after any caching, so
            // the cached line is written before reuse.
            @Override public void onResponse(Response response) throws IOException {
                boolean uploadSucceeded = response.isSuccessful();
                // A reply outside the 2xx range is cached like a connection failure, so the next
                // drain retries it.
                if (!uploadSucceeded) {
                    addToCache(event);
                }

                // contentLength is -1 when unknown, so clamping to 0 keeps the total from
                // shrinking; a 512-byte request with an unknown reply size adds 512.
                long requestBytes = Math.max(0, response.request().body().contentLength());
                long responseBytes = Math.max(0, response.body().contentLength());
                bytesTransferred.addAndGet(requestBytes + responseBytes);
                response.body().close();

                SentryEvent.recycle(event);
            }
        });
    }

    /**
     * Returns true if network connectivity might exist.
     */
    public boolean isNetworkAvailable() {
        // The base version reports the network as present; an override returning false sends
        // events straight to the cache and turns networkBecameAvailable into a no-op.
        return true;
    }

    /**
     * Appends one serialized event and a newline; this method and getAndEmptyCache lock the same
     * manager, so an append and a drain never overlap.
     */
    protected synchronized void addToCache(SentryEvent event) {
        // Serialize to disk
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(usageCacheFile, true);
            serialize(event, outputStream);

            // Each event is on a new line
            outputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CollectionUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Returns an empty list when the file is absent or cannot be opened; after a read the file is
     * deleted, so each cached event is handed out once.
     */
    synchronized List<SentryEvent> getAndEmptyCache() {
        List<SentryEvent> result = Collections.emptyList();

        // Read out of disk
        if (usageCacheFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(usageCacheFile);
                result = readValues(inputStream);
                usageCacheFile.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                CollectionUtils.closeQuietly(inputStream);
            }
        }

        return result;
    }

    /**
     * Push the results of the cache file out as a series of network requests.
     */
    @SuppressWarnings("unchecked")
    public void networkBecameAvailable() {
        // Skips the drain while the network still looks unavailable, which leaves the file in
        // place.
        if (!isNetworkAvailable()) return;

        // The null item only starts the chain, and subscribeOn moves the file read and compression
        // onto an IO thread, away from the caller.
        Observable.just((Object) null).subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<List<SentryEvent>>>() {
                    @Override
                    public Observable<List<SentryEvent>> call(Object o) {
                        return Observable.just(getAndEmptyCache());
                    }
                })
                .flatMap(oneByOne)
                .flatMap(new Func1<SentryEvent, Observable<Pair<SentryEvent, byte[]>>>() {
                    @Override
                    public Observable<Pair<SentryEvent, byte[]>> call(SentryEvent sentryEvent) {
                        return Observable.just(deflate(sentryEvent));
                    }
                })
                .subscribe(new Action1<Pair<SentryEvent, byte[]>>() {
                    @Override
                    public void call(Pair<SentryEvent, byte[]> archivedEvent) {
                        upload(archivedEvent.first, archivedEvent.second);
                    }
                });
    }
}
