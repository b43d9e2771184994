/*
 * Ends a stream when the given View detaches from its window: takeUntil completes downstream and
 * unsubscribes from the source on the first detach event.
 */
package flipboard.toolbox.rx;

import android.view.View;

import rx.Observable;

import com.jakewharton.rxbinding.view.RxView;

final class ViewBindOperator implements Observable.Transformer {
    final View view;

    ViewBindOperator(View view) {
        this.view = view;
    }

    @Override public final Object call(Object obj) {
        Observable source = (Observable) obj;
        return source.takeUntil(RxView.detaches(view));
    }
}
