/*
 * Shows a new progress dialog from the activity, copying message and cancelable from the
 * transformer's builder at run time, so changes made to that builder before then still apply.
 */
package flipboard.activities;

final class ShowProgressDialogRunnable implements Runnable {
    final ShowProgressAction action;

    ShowProgressDialogRunnable(ShowProgressAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        ProgressDialogBuilder progress = action.transformer.builder.activity.progressDialogBuilder();
        progress.message = action.transformer.builder.message;
        progress.cancelable = action.transformer.builder.cancelable;
        progress.show();
    }
}
