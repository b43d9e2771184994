package flipboard.toolbox;

/**
 * Helpers for collections, sizes and streams.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }
}
