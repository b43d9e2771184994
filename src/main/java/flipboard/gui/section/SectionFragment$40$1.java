/*
 * Runnable posted by $40 that passes the section's header info to updateHeader on the hosting
 * SectionActivity.
 */
package flipboard.gui.section;

import flipboard.activities.SectionActivity;

final class SectionFragment$40$1 implements Runnable {

    final SectionFragment$40 owner;

    SectionFragment$40$1(final SectionFragment$40 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((SectionActivity) owner.fragment.getActivity()).updateHeader(owner.fragment.section.headerInfo);
    }
}
