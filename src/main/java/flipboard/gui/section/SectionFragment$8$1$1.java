/*
 * Runnable that calls SettingsLoader.load with the activity of the fragment reached through its
 * parent chain.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.service.SettingsLoader;

final class SectionFragment$8$1$1
        implements Runnable {
    final SectionFragment$8$1 parent;

    SectionFragment$8$1$1(SectionFragment$8$1 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SettingsLoader.load((FlipboardActivity) parent.parent.fragment.getActivity());
    }
}
