/*
 * Turns a List into an Observable that emits its elements in order.
 */
package flipboard.toolbox.rx;

import java.util.List;

import rx.Observable;

public final class ListToObservable<T> implements rx.functions.Func1 {
    @Override public final Object call(Object list) {
        return Observable.from((List) list);
    }
}
