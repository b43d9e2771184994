package flipboard.gui;

/**
 * Told when the soft keyboard is closed.
 */
public interface KeyboardCloseListener {
    void onKeyboardClosed();
}
