/*
 * Runs on the UI thread after a successful save and stores the edited magazine in the user. Then,
 * if the fragment still has an activity, it closes the progress dialog, shows the done message and
 * finishes the activity.
 */
package flipboard.activities;

import flipboard.app.R;

final class SaveSuccessRunnable implements Runnable {
    final MagazineSaveCallback callback;

    SaveSuccessRunnable(MagazineSaveCallback magazineSaveCallback) {
        this.callback = magazineSaveCallback;
    }

    @Override
    public final void run() {
        this.callback.fragment.manager.user.updateMagazine(this.callback.fragment.magazine);
        if (this.callback.fragment.activity != null) {
            MagazineSaveCallback.dismissProgress(this.callback);
            this.callback.fragment.activity.getMessageView().showMessage(R.drawable.progress_check, this.callback.fragment.activity.getString(R.string.done_button));
            this.callback.fragment.activity.finish();
        }
    }
}
