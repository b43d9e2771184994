/*
 * The positive button passes the stored target and commentary to section.removeContributor, and
 * $57$1 handles the reply.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.model.Commentary;
import flipboard.model.Magazine;

/**
 * Confirm dialog for leaving a magazine as contributor; nothing is sent until the positive button
 * is pressed.
 */
final class SectionFragment$57 extends SafeDialogFragment {

    final SectionFragment fragment;
    final String magazineTarget;
    final Commentary commentary;
    /**
     * Not used by this class itself; $57$1 reads it after success to decide between fetching again
     * and posting $57$1$1.
     */
    final Magazine magazine;

    @Override
    public void onPositiveClicked(android.support.v4.app.DialogFragment dialog) {
        fragment.section.removeContributor(magazineTarget, commentary, new SectionFragment$57$1(this));
    }

    SectionFragment$57(final SectionFragment fragment, final String magazineTarget, final Commentary commentary, final Magazine magazine) {
        super();
        this.fragment = fragment;
        this.magazineTarget = magazineTarget;
        this.commentary = commentary;
        this.magazine = magazine;
    }
}
