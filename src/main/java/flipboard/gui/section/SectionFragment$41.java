/*
 * Runnable that gives the fragment a list of new items as a refresh, clears the section's fetching
 * flag and then shows a short "Refreshed" toast.
 */
package flipboard.gui.section;

import android.widget.Toast;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.Toaster;

import java.util.List;

final class SectionFragment$41 implements Runnable {

    final SectionFragment fragment;
    final List list;

    SectionFragment$41(final SectionFragment fragment, final List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        this.fragment.processNewItems(list, true);
        // The fetching flag is cleared only after processNewItems has returned.
        this.fragment.section.setFetching(false);
        final FlipboardActivity activity = (FlipboardActivity) this.fragment.getActivity();
        // When the fragment is detached, the items are still processed, but no toast is shown.
        if (activity != null) {
            Toaster.makeText(activity, "Refreshed", Toast.LENGTH_SHORT).show();
        }
    }

}
