package flipboard.util;

import android.app.Activity;

import flipboard.activities.FlipboardActivity;

/**
 * Work a screen waits for, such as building a new user's home: the screen's progress dialog is
 * taken down when it ends either way.
 */
public class ActivityTask {
    protected final Activity activity;
    /**
     * Becomes true on success or failure and is never reset.
     */
    public boolean finished;

    public ActivityTask(Activity activity) {
        this.activity = activity;
    }

    public void onFailed() {
        end();
    }

    public void onSucceeded() {
        end();
    }

    private void end() {
        finished = true;
        // Only a FlipboardActivity has a progress dialog to dismiss; any other activity just marks
        // the task finished.
        if (activity instanceof FlipboardActivity) {
            ((FlipboardActivity) activity).dismissProgressDialog();
        }
    }
}
