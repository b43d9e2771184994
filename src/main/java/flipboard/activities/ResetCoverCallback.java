/*
 * Reports the result of a cover reset started from MagazineEditFragment. Success posts a toast
 * with the done text to the UI thread through the manager, and failure shows nothing.
 */
package flipboard.activities;

import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.service.RequestCallback;
import flipboard.util.Log;
import flipboard.util.MagazineActions;

final class ResetCoverCallback implements RequestCallback {
    final MagazineEditFragment fragment;

    ResetCoverCallback(MagazineEditFragment magazineEditFragment) {
        this.fragment = magazineEditFragment;
    }

    /**
     * The callback comes off the main thread, so the toast is shown from there.
     */
    @Override
    public final void notifySuccess(Object obj) {
        Log log = MagazineActions.log;
        fragment.manager.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // fragment.activity is read when the runnable runs, not when the reply arrives.
                Toaster.show(fragment.activity, fragment.activity.getString(R.string.done_button));
            }
        });
    }

    @Override
    public final void notifyFailure(String str) {
        Log log = MagazineActions.log;
    }
}
