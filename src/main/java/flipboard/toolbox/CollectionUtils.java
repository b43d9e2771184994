package flipboard.toolbox;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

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
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static <T> List<T> asList(T... items) {
        return Arrays.asList(items);
    }
}
