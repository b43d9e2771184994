/*
 * Runnable that asks the activity owning the transformer's builder to dismiss its progress dialog.
 */
package flipboard.activities;

final class DismissDialogRunnable implements Runnable {
    final DismissProgressAction action;

    DismissDialogRunnable(DismissProgressAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        action.transformer.builder.activity.dismissProgressDialog();
    }
}
