package flipboard.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns finished downloads into bitmaps.
 */
public class BitmapDownloads {
    public static final BitmapDownloads loader = new BitmapDownloads();

    /**
     * The bitmap of a download that is Ready; it is decoded now, before the download is released.
     * The flag the caller passes is not used.
     */
    public Loaded load(Download download, boolean flag) {
        byte[] data;
        // Same lock as release(), so data is read either wholly before or after it is released.
        synchronized (download) {
            data = download.data;
        }
        // Released or missing bytes give a Loaded whose bitmap is null; undecodable bytes do too.
        return new Loaded(data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null);
    }

    public static class Loaded {
        private final Bitmap bitmap;

        Loaded(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap get() {
            return bitmap;
        }
    }
}
