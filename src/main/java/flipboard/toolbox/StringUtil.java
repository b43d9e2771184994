package flipboard.toolbox;

/**
 * String helpers.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /**
     * The text as a String; null becomes the empty string.
     */
    public static String asString(CharSequence text) {
        // Never returns null, so callers can use the result directly.
        return text != null ? text.toString() : "";
    }
}
