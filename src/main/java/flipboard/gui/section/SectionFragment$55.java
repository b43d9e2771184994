package flipboard.gui.section;

import flipboard.gui.dialog.SafeDialogFragment;

/**
 * Dialog whose negative choice syncs the user and cancels a pending reload.
 */
final class SectionFragment$55 extends SafeDialogFragment {

    final SectionFragment fragment;

    @Override
    public void onNegativeClicked(android.support.v4.app.DialogFragment dialog) {
        fragment.flipboardManager.syncUser();
        // Clears both flags so a later refresh isn't blocked by this one.
        fragment.reloadScheduled = false;
        fragment.fetchingNewItems = false;
    }

    SectionFragment$55(final SectionFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
