/*
 * Emits lists of the items seen between debounce signals; the source should be shared, as publish
 * provides, because buffer and debounce each subscribe to it.
 */
package flipboard.toolbox.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;

final class TimedSourceFunction implements rx.functions.Func1 {

    final int duration;
    final TimeUnit unit;

    TimedSourceFunction(int duration, TimeUnit unit) {
        this.duration = duration;
        this.unit = unit;
    }
    @Override public final Object call(Object obj) {
        Observable source = (Observable) obj;
        return source.buffer(source.debounce(duration, unit));
    }
}
