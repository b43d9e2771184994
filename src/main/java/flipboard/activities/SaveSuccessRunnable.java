package flipboard.activities;

import flipboard.app.R;

/**
 * Runs on the main thread after a successful save.
 */
final class SaveSuccessRunnable implements Runnable {
    final MagazineSaveCallback listener;

    SaveSuccessRunnable(MagazineSaveCallback magazineSaveCallback) {
        this.listener = magazineSaveCallback;
    }

    @Override
    public final void run() {
        // Stores the magazine in the user again, now that the server has accepted it.
        this.listener.fragment.manager.user.updateMagazine(this.listener.fragment.magazine);
        if (this.listener.fragment.activity != null) {
            MagazineSaveCallback.dismissProgress(this.listener);
            this.listener.fragment.activity.getMessageView().showMessage(R.drawable.progress_check, this.listener.fragment.activity.getString(R.string.done_button));
            // A successful save closes the editing screen.
            this.listener.fragment.activity.finish();
        }
    }
}
