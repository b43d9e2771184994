/*
 * Deletes the edited magazine when the delete confirmation's negative button, which carries the
 * delete label, is clicked. Then, only while the activity is resumed, it sets result code 1 and
 * finishes the activity.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.util.MagazineActions;

final class DeleteMagazineDialogListener extends SafeDialogFragment {
    final MagazineEditFragment fragment;

    DeleteMagazineDialogListener(MagazineEditFragment magazineEditFragment) {
        this.fragment = magazineEditFragment;
    }

    @Override
    public final void onNegativeClicked(DialogFragment dialogFragment) {
        super.onNegativeClicked(dialogFragment);
        MagazineActions.deleteMagazine(fragment.magazine.magazineTarget);
        if (this.fragment.activity.resumed) {
            fragment.activity.setResult(1);
            this.fragment.activity.finish();
        }
    }
}
