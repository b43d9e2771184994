/*
 * Dialog fragment that holds an observable and subscribes to it only when the positive button is
 * pressed, using a NoOpObserver as the subscriber. No other handler in this class subscribes.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.SafeDialogFragment;
import flipboard.toolbox.rx.NoOpObserver;
import rx.Observable;

final class SectionFragment$46 extends SafeDialogFragment {

    final SectionFragment fragment;
    final Observable observable;

    @Override
    public void onPositiveClicked(android.support.v4.app.DialogFragment dialog) {
        observable.subscribe(new NoOpObserver());
    }

    SectionFragment$46(final SectionFragment fragment, final Observable observable) {
        super();
        this.fragment = fragment;
        this.observable = observable;
    }
}
