package flipboard.widget;

import android.graphics.Bitmap;

import flipboard.io.ImageLoader;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A cover story a widget can show: the item, its picture and, once prepared, the loaded bitmap.
 */
public class WidgetItem {
    public final FeedItem feedItem;
    public final Image image;
    Bitmap bitmap;

    public WidgetItem(FeedItem feedItem) {
        this.feedItem = feedItem;
        // The image is read once here. A later change to the item's picture is not seen.
        image = feedItem.getImage();
    }

    /**
     * A picture the widget can load: one with an address.
     */
    public static boolean isValidImage(Image image) {
        // Expects a non-null image. A null one throws.
        return image.getBestUrl() != null;
    }

    /**
     * Loads the picture unless it is loaded, waiting at most timeout ms. Runs off the main thread.
     */
    public void prepare(int timeout) {
        if (bitmap == null) {
            // The fetch runs on the shared background executor while this thread waits for it.
            Future<Bitmap> loading = FlipboardManager.backgroundExecutor.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    return ImageLoader.instance.fetch(image.getBestUrl());
                }
            });
            try {
                // On timeout the fetch is not cancelled. bitmap stays null, as it does when fetch
                // returns null, so the next prepare submits another fetch.
                bitmap = loading.get(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                FlipboardWidgetManager.log.warning("No picture for %s: %-E", feedItem, e);
            }
        }
    }
}
