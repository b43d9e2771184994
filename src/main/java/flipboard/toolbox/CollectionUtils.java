package flipboard.toolbox;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for collections, sizes and streams.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Closes the stream, if there is one, ignoring a failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is a no-op, and a failure to close is swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A byte count for people: "512 B", "1.5 KB", "128.0 MB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        // The unit index is the base-1024 logarithm, at least 1 here. For example, 1536 gives
        // about 1.06, so unit 1 and 1536/1024 = 1.5, "1.5 KB". Long.MAX_VALUE reaches unit 6, the
        // letter E.
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        // Locale.US keeps the decimal point a dot whatever the user's language.
        return String.format(Locale.US, "%.1f %cB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /**
     * JSON text indented for reading.
     */
    public static String prettyPrint(String json) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(json));
    }

    /**
     * A list that cannot change.
     */
    public static <T> List<T> listOf(T[] items) {
        // Arrays.asList is backed by the array, so later writes to the array still show through
        // the unmodifiable list.
        return Collections.unmodifiableList(Arrays.asList(items));
    }

    /**
     * Equal objects, or both null.
     */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static <T> List<T> asList(T... items) {
        return Arrays.asList(items);
    }
}
