package flipboard.activities;

import android.app.Activity;

import flipboard.gui.dialog.ProgressDialogFragment;

final class DismissProgressRunnable implements Runnable {
    final ContentGuideLoadListener listener;

    DismissProgressRunnable(ContentGuideLoadListener contentGuideLoadListener) {
        this.listener = contentGuideLoadListener;
    }

    public void run() {
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) listener.fragment.flipboardActivity.getSupportFragmentManager().findFragmentByTag("progress");
        listener.fragment.updateSummaryByKey("pref_international_content_guides");

        // The progress dialog is only shown after an edition was picked. When this screen was
        // opened just for that dialog, the activity closes once the choice is applied; the load
        // that fills the summary on opening closes nothing.
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
            if (listener.fragment.openedFromDialog) {
                listener.fragment.flipboardActivity.setResult(Activity.RESULT_OK);
                listener.fragment.flipboardActivity.finish();
            }
        }
    }
}
