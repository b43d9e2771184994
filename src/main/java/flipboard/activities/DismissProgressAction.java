/*
 * Unsubscribe action that hands the dialog dismissal to the manager's postOnUiThread instead of
 * running it on the unsubscribing thread.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;

final class DismissProgressAction implements rx.functions.Action0 {
    final DialogTransformer transformer;

    DismissProgressAction(DialogTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void call() {
        FlipboardManager.instance.postOnUiThread(new DismissDialogRunnable(this));
    }
}
