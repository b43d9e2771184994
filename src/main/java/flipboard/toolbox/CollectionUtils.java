package flipboard.toolbox;

import java.io.Closeable;
import java.io.IOException;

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
}
