/*
 * Handles the buttons of the edit-text dialog opened for a magazine's title or description
 * preference. OK writes the entered text into the preference summary and dismisses the dialog, but
 * only when the field validates. Otherwise the field shakes and the dialog stays open, because
 * showEditDialog turns autoDismiss off. Cancel only dismisses, and every dismissal hides the
 * keyboard.
 */
package flipboard.activities;

import android.preference.Preference;
import android.support.v4.app.DialogFragment;

import flipboard.gui.FLEditText;
import flipboard.gui.dialog.EditTextDialogFragment;
import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.toolbox.ClipboardHelper;

final class EditPreferenceDialogListener extends SafeDialogFragment {
    final MagazineEditFragment fragment;
    final EditTextDialogFragment dialog;
    final Preference preference;

    EditPreferenceDialogListener(MagazineEditFragment magazineEditFragment, EditTextDialogFragment dialog, Preference preference) {
        this.fragment = magazineEditFragment;
        this.dialog = dialog;
        this.preference = preference;
    }

    @Override
    public final void onPositiveClicked(DialogFragment dialogFragment) {
        FLEditText editText = this.dialog.editText;
        // When the dialog has no edit text, OK does nothing.
        if (editText != null) {
            if (editText.isValid(true)) {
                preference.setSummary(this.dialog.editText.getText().toString());
                dialogFragment.dismiss();
                return;
            }
            ClipboardHelper.createShakeAnimator(editText).start();
        }
    }

    @Override
    public final void onNegativeClicked(DialogFragment dialogFragment) {
        dialogFragment.dismiss();
    }

    @Override
    public final void onDismissed(DialogFragment dialogFragment) {
        ClipboardHelper.hideKeyboard(fragment.getActivity());
    }
}
