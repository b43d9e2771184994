package flipboard.activities;

/**
 * Run when the user long-presses an item.
 */
public interface LongClickCallback {
    /**
     * Called with no arguments, so the implementation must already hold whatever item was pressed.
     */
    void onLongClick();
}
