/*
 * Rx transformer that shows a progress dialog when the source is subscribed and dismisses it when
 * the subscription is unsubscribed, using the settings of the builder it was made from.
 */
package flipboard.activities;

import rx.Observable;
import rx.functions.Action0;
import rx.internal.operators.OperatorDoOnSubscribe;
import rx.internal.operators.OperatorDoOnUnsubscribe;

final class DialogTransformer implements Observable.Transformer {
    final ProgressDialogBuilder builder;

    DialogTransformer(ProgressDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public Object call(Object o) {
        Observable observable = (Observable) o;
        Action0 show = new ShowProgressAction(this);
        observable = observable.lift(new OperatorDoOnSubscribe(show));
        Action0 dismiss = new DismissProgressAction(this);
        observable = observable.lift(new OperatorDoOnUnsubscribe(dismiss));
        return observable;
    }
}
