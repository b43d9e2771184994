package flipboard.util;

/**
 * Helpers the screens share.
 */
public final class FlipboardUtil {
    private FlipboardUtil() {
    }
}
