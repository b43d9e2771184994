package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.Toaster;

/**
 * The user left a magazine they can no longer see: they are told, and its screen closes.
 */
final class SectionFragment$57$1$1 implements Runnable {
    final SectionFragment$57$1 outer;
    final FlipboardActivity activity;

    SectionFragment$57$1$1(SectionFragment$57$1 outer, FlipboardActivity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The toast is shown through the activity before finish closes it.
        Toaster.show(activity, activity.getString(R.string.removed_from_contributors_message));
        // Closes the whole activity, not only this fragment.
        activity.finish();
    }
}
