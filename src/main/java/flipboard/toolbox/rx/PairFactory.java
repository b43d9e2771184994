/*
 * Combining function that wraps its two arguments into a Pair, first then second.
 */
package flipboard.toolbox.rx;

public final class PairFactory<T, TT> implements rx.functions.Func2 {
    @SuppressWarnings("unchecked") @Override public final Object call(Object arg1, Object arg2) {
        return new android.support.v4.util.Pair<>(arg1, arg2);
    }
}
