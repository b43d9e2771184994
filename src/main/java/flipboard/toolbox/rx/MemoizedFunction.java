/*
 * Wraps a function with a map cache keyed by argument, so the delegate runs only on a cache miss.
 */
package flipboard.toolbox.rx;

import java.util.Map;

final class MemoizedFunction implements rx.functions.Func1 {
    final rx.functions.Func1 delegate;
    Map cache;
    @SuppressWarnings("unchecked") MemoizedFunction(rx.functions.Func1 function) {
        delegate = function;
        cache = new android.support.v4.util.ArrayMap<>();
    }

    @Override public final Object call(Object value) {
        Map cache = this.cache;
        Object result = cache.get(value);
        // A null result is not stored, so the delegate runs again on each call with that argument.
        if (result == null) {
            result = delegate.call(value);
            cache.put(value, result);
        }
        return result;
    }
}
