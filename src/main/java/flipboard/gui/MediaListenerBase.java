package flipboard.gui;

/**
 * Base of the app's media player listeners.
 */
public class MediaListenerBase {
}
