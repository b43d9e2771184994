/*
 * Shows the save progress dialog with the editing_magazine tag through the activity's fragment
 * manager. saveMagazine posts it with a 500 ms delay, and the save callback removes it.
 */
package flipboard.activities;

import flipboard.gui.dialog.ProgressDialogFragment;

final class ShowProgressRunnable implements Runnable {
    final ProgressDialogFragment progressDialog;
    final MagazineEditFragment fragment;

    ShowProgressRunnable(MagazineEditFragment magazineEditFragment, ProgressDialogFragment progressDialog) {
        this.fragment = magazineEditFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        progressDialog.show(fragment.activity.getSupportFragmentManager(), "editing_magazine");
    }
}
