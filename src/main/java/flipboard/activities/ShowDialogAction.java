package flipboard.activities;

import flipboard.service.FlipboardManager;

/**
 * Dismisses the progress dialog.
 */
final class ShowDialogAction implements rx.b.a {
    final DialogTransformer transformer;

    ShowDialogAction(DialogTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public void a() {
        // Posted to the UI thread because the action can run on any thread.
        FlipboardManager.instance.runOnUiThread(new DismissDialogRunnable(this));
    }
}
