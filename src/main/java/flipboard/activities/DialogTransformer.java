package flipboard.activities;

import rx.a_2;
import rx.f_2;

/**
 * Wraps an observable with two actions: one shows the progress dialog and the other dismisses it.
 */
final class DialogTransformer implements f_2 {
    final ProgressDialogBuilder builder;

    DialogTransformer(ProgressDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public Object call(Object o) {
        a_2 observable = (a_2) o;
        rx.b.a showOnError = new ShowErrorAction(this);
        // The show action is attached first and the dismiss action after it.
        observable = observable.a(new rx.internal.operators.ac(showOnError));
        rx.b.a dismiss = new ShowDialogAction(this);
        observable = observable.a(new rx.internal.operators.ad(dismiss));
        return observable;
    }
}
