/*
 * Runs on the UI thread after a failed magazine save: it cancels or closes the progress dialog and
 * shows the edit error message, leaving the editor open.
 */
package flipboard.activities;

import flipboard.app.R;

final class SaveFailureRunnable implements Runnable {
    final MagazineSaveCallback callback;

    SaveFailureRunnable(MagazineSaveCallback magazineSaveCallback) {
        this.callback = magazineSaveCallback;
    }

    @Override
    public final void run() {
        MagazineSaveCallback.dismissProgress(this.callback);
        this.callback.fragment.activity.getMessageView().showMessage(R.drawable.progress_fail, this.callback.fragment.activity.getString(R.string.edit_magazine_error_message));
    }
}
