package flipboard.service;

import flipboard.activities.FlipboardActivity;

/**
 * A request's answer for a screen, which tells the user about it.
 */
public abstract class ActivityRequestCallback implements RequestCallback {
    /**
     * The screen the answer is shown on.
     */
    protected abstract FlipboardActivity getActivity();
}
