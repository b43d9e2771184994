package flipboard.toolbox.rx;

public final class PairFactory<T, TT> implements rx.b.g {
    /**
     * A new pair is built on each call, with arg1 first and arg2 second.
     */
    @SuppressWarnings("unchecked") @Override public final Object a(Object arg1, Object arg2) {
        return new android.support.v4.f.l<>(arg1, arg2);
    }
}
