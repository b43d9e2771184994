/*
 * Handles the reply to a contributor removal. Success refreshes the user, then either fetches the
 * section again if the magazine is still visible or posts $57$1$1 with the activity. Failure shows
 * a try-again error.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;
import flipboard.service.FlipboardManager;
import flipboard.service.RequestCallback;

/**
 * Result of removing the user from a magazine's contributors.
 */
final class SectionFragment$57$1 implements RequestCallback {

    final SectionFragment$57 owner;

    @Override
    public void notifyFailure(final String error) {
        final FlipboardActivity flipboardActivity = (FlipboardActivity) owner.fragment.getActivity();
        // A detached or paused activity gets no message, and the failure is dropped.
        if (flipboardActivity != null && flipboardActivity.resumed) {
            Toaster.showError(flipboardActivity, flipboardActivity.getString(R.string.please_try_again_later));
        }
    }

    @Override
    public void notifySuccess(final Object response) {
        FlipboardManager.instance.user.refresh();
        final boolean magazineVisible = owner.magazine.isMagazineVisible();
        // The magazine's visibility is read after the user refresh has been started.
        if (magazineVisible) {
            owner.fragment.section.fetchNew(true, null, null);
        } else {
            final FlipboardActivity activity = (FlipboardActivity) owner.fragment.getActivity();
            // A detached or paused activity gets nothing posted.
            if (activity != null && activity.resumed) {
                FlipboardManager.instance.postOnUiThread(new SectionFragment$57$1$1(this, activity));
            }
        }
    }

    SectionFragment$57$1(final SectionFragment$57 owner) {
        this.owner = owner;
    }
}
