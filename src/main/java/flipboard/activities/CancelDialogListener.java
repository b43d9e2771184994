/*
 * Dismisses the dialog it is attached to when that dialog is cancelled; saveMagazine sets it as
 * the progress dialog's listener.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import flipboard.gui.dialog.SafeDialogFragment;

final class CancelDialogListener extends SafeDialogFragment {
    final MagazineEditFragment fragment;

    CancelDialogListener(MagazineEditFragment magazineEditFragment) {
        this.fragment = magazineEditFragment;
    }

    @Override
    public final void onCancelled(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }
}
