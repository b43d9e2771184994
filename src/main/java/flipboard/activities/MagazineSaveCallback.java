package flipboard.activities;

import flipboard.gui.dialog.ProgressDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.RequestCallback;

/**
 * Receives the result of the magazine save request and hands UI work to the main thread.
 */
final class MagazineSaveCallback implements RequestCallback {
    final Runnable showProgressRunnable;
    final MagazineEditFragment fragment;
    final ProgressDialogFragment progressDialog;

    MagazineSaveCallback(MagazineEditFragment magazineEditFragment, Runnable runnable, ProgressDialogFragment progressDialog) {
        this.fragment = magazineEditFragment;
        this.showProgressRunnable = runnable;
        this.progressDialog = progressDialog;
    }

    /**
     * Removes the delayed show of the progress dialog first, so it cannot appear after the save is
     * done.
     */
    static void dismissProgress(MagazineSaveCallback callback) {
        FlipboardManager.instance.removeCallbacks(callback.showProgressRunnable);
        // The dialog is dismissed only while the activity is resumed, and only if the delayed show
        // happened: a save done within 500 ms leaves a dialog that was never added.
        if (callback.fragment.activity.resumed && callback.progressDialog.isAdded()) {
            callback.progressDialog.dismiss();
        }
    }

    @Override
    public final void notifySuccess(Object response) {
        this.fragment.manager.postOnUiThread(new SaveSuccessRunnable(this));
    }

    @Override
    public final void notifyFailure(String message) {
        // Failure handling is skipped when the fragment has no activity.
        if (fragment.activity != null) {
            this.fragment.manager.postOnUiThread(new SaveFailureRunnable(this));
        }
    }
}
