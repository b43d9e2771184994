/*
 * Fetches images with the shared HTTP client, decodes them to bitmaps and keeps the decoded ones
 * in an LruCache keyed by URL. load answers from the cache at once; otherwise it fetches on the
 * background executor and posts the bitmap to the UI thread. prefetch only warms the cache, and
 * fetch is the one path that fills it.
 */
package flipboard.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.squareup.okhttp.Request;

import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.io.IOException;

import rx.functions.Action1;

/**
 * Loads pictures over the network in the background and keeps the recent ones in memory.
 */
public class ImageLoader {
    public static final ImageLoader instance = new ImageLoader();

    /**
     * sizeOf is not overridden, so LruCache counts entries and keeps at most 64 bitmaps whatever
     * their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(64);

    /**
     * Hands the picture to target on the main thread; nothing when it cannot be loaded.
     */
    public void load(final String url, final Action1<Bitmap> target) {
        Bitmap cached = cache.get(url);
        if (cached != null) {
            // A cache hit calls target at once on the caller's thread rather than posting it to
            // the UI thread.
            target.call(cached);
            return;
        }
        FlipboardManager.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap != null) {
                    FlipboardManager.instance.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            target.call(bitmap);
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the picture into memory ahead of its use.
     */
    public void prefetch(final String url) {
        if (cache.get(url) == null) {
            FlipboardManager.backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    fetch(url);
                }
            });
        }
    }

    public Bitmap fetch(String url) {
        try {
            byte[] bytes = NetworkManager.instance.httpClient.newCall(new Request.Builder().url(url).build()).execute().body().bytes();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray returns null for bytes it cannot decode; such a result is not
            // cached, and load then calls nothing.
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            // Any failure, including a runtime exception from the call or the decode, is logged
            // and ends as null, so callers see only a missing bitmap.
            Log.main.warning("Failed to load %s: %-E", url, e);
            return null;
        }
    }
}
