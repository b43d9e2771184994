package flipboard.activities;

import android.content.Context;

/**
 * One choice of the issue reporter's drop-down lists: the label shown, and the value sent to Jira.
 */
class SpinnerOption {
    final String label;
    /**
     * Kept apart from label so the shown text can differ from what is sent.
     */
    final String value;

    SpinnerOption(Context context, String label, String value) {
        this.label = label;
        this.value = value;
    }

    /**
     * The label, which the list's adapter shows.
     */
    @Override
    public String toString() {
        return label;
    }
}
