package flipboard.gui;

/**
 * Told when a choice in a popover is done, so the popover closes.
 */
public interface SpinnerOption {
    void onFinish();
}
