package flipboard.util;

/**
 * Opens the app's screens.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }
}
