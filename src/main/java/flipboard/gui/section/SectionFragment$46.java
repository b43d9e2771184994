package flipboard.gui.section;

import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.toolbox.observers.NoOpObserver;
import rx.a_2;

/**
 * Confirmation dialog; the given observable is only subscribed, and so only run, when the user
 * confirms.
 */
final class SectionFragment$46 extends SafeDialogFragment {

    final SectionFragment fragment;
    final a_2 observable;

    @Override
    public void onPositiveClicked(android.support.v4.app.t t1) {
        // The result is discarded; subscribing is what triggers the work.
        observable.a(new NoOpObserver());
    }

    SectionFragment$46(final SectionFragment fragment, final a_2 observable) {
        super();
        this.fragment = fragment;
        this.observable = observable;
    }
}
