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
        if (progressDialogFragment != null) {
            progressDialogFragment.dismissAllowingStateLoss();
        }

        listener.fragment.updateSummaryByKey("pref_international_content_guides");

        // When this screen was opened just for this dialog, the activity closes once the choice is
        // applied.
        if (listener.fragment.openedFromDialog) {
            listener.fragment.flipboardActivity.setResult(Activity.RESULT_OK);
            listener.fragment.flipboardActivity.finish();
        }
    }
}
