/*
 * Subscribe action that hands showing the progress dialog to the manager's postOnUiThread instead
 * of running it on the subscribing thread.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager;

final class ShowProgressAction implements rx.functions.Action0 {
    final DialogTransformer transformer;

    ShowProgressAction(DialogTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void call() {
        FlipboardManager.instance.postOnUiThread(new ShowProgressDialogRunnable(this));
    }
}
