package flipboard.io;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.toolbox.ClipboardHelper;

import java.io.File;

/**
 * The downloaded content the app keeps, with the size limit the settings give it, beside the app's
 * cache folder.
 */
public class ContentCache {
    public static ContentCache instance;

    /**
     * The app's cache folder (pictures and other downloads).
     */
    public final File cacheDirectory;
    private final File contentDirectory;
    /**
     * Bytes of content the cache holds.
     */
    public long usedSize;
    /**
     * The size limit from the cache_size setting, such as "128MB".
     */
    public String maxSize;

    public ContentCache(Context context) {
        cacheDirectory = context.getCacheDir();
        // Kept in the files folder, so clearing the system cache folder alone leaves content in
        // place.
        contentDirectory = new File(context.getFilesDir(), "content");
        SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        // Kept as text such as "128MB"; it is not parsed here.
        maxSize = prefs.getString("cache_size", "128MB");
        // Measured once at start; this class changes it again only when clearing.
        usedSize = ClipboardHelper.folderSize(contentDirectory);
    }

    /**
     * Deletes the content and the cache folder's files, on a background thread when asked to.
     */
    public void clearCache(boolean inBackground) {
        Runnable clear = new Runnable() {
            @Override
            public void run() {
                deleteChildren(cacheDirectory);
                deleteChildren(contentDirectory);
                // Set only after both folders are emptied; in the background this happens after
                // clearCache returns.
                usedSize = 0;
            }
        };
        if (inBackground) {
            new Thread(clear, "ContentCache:clear").start();
        } else {
            clear.run();
        }
    }

    static void deleteChildren(File folder) {
        // listFiles gives null for a plain file, which ends the recursion.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, since File.delete fails on a folder that still holds files.
                deleteChildren(child);
                child.delete();
            }
        }
    }
}
