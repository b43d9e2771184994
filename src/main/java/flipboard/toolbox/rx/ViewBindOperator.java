package flipboard.toolbox.rx;

import android.view.View;

import rx.Observable;
import rx.f_2;
import rx.internal.operators.ay;

final class ViewBindOperator implements f_2 {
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
        Observable lifecycle = Observable.a(new com.a.a.b.a(view));
        return source.a(new ay(lifecycle));
    }
}
