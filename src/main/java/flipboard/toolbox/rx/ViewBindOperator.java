package flipboard.toolbox.rx;

import android.view.View;

import rx.Observable;
import rx.internal.operators.OperatorTakeUntil;

import com.jakewharton.rxbinding.view.RxView;

final class ViewBindOperator implements Observable.Transformer {
    final View view;

    ViewBindOperator(View view) {
        this.view = view;
    }

    /**
     * The view is fixed at construction, and each call builds a new Observable over it for the
     * given source.
     */
    @Override public final Object call(Object obj) {
        Observable source = (Observable) obj;
        View view = this.view;
        Observable lifecycle = RxView.detaches(view);
        return source.lift(new OperatorTakeUntil(lifecycle));
    }
}
