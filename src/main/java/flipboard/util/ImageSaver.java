/*
 * Downloads an item's best image URL on a background thread and writes the bytes into the
 * activity's external pictures directory. It then posts a toast to the UI thread: the saved path
 * on success, or a try-again message after logging any IO or runtime failure. The section argument
 * is not read.
 */
package flipboard.util;

import android.net.Uri;
import android.os.Environment;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves an item's picture among the app's pictures on the device.
 */
public final class ImageSaver {
    private ImageSaver() {
    }

    public static void saveImage(final FlipboardActivity activity, final FeedItem item, Section section) {
        final String url = item.image.getBestUrl();
        FlipboardManager.instance.runInBackground("ImageSaver", new Runnable() {
            @Override
            public void run() {
                String message;
                // The file is named after the URL's last path segment, so two images whose URLs
                // end the same way write to the same file, and the later one replaces the earlier.
                File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), Uri.parse(url).getLastPathSegment());
                try (OutputStream out = new FileOutputStream(file)) {
                    Response response = NetworkManager.instance.httpClient.newCall(new Request.Builder().url(url).build()).execute();
                    // A non-2xx reply is turned into an IOException, so it takes the same logging
                    // and try-again path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException(response.message());
                    }
                    // The whole body is read into memory before it is written.
                    out.write(response.body().bytes());
                    message = Format.format(activity.getString(R.string.image_saved_format), file.getPath());
                } catch (IOException | RuntimeException e) {
                    ItemActions.log.warning("Failed to save %s: %-E", url, e);
                    message = activity.getString(R.string.please_try_again_later);
                }
                final String text = message;
                // Toasts must be shown from the UI thread, so the message chosen on the background
                // thread is handed over here.
                FlipboardManager.instance.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toaster.show(activity, text);
                    }
                });
            }
        });
    }
}
