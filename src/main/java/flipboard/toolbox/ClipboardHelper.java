package flipboard.toolbox;

/**
 * General Android helpers.
 */
public final class ClipboardHelper {
    private ClipboardHelper() {
    }
}
