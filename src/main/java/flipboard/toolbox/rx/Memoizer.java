package flipboard.toolbox.rx;

/**
 * Uses a map to remember previous results.
 * Only efficient when an application of the supplied function costs less than putting items into a map.
 */
public final class Memoizer {
    /**
     * Memoizes a function by composing a cache into its implementation.
     */
    @SuppressWarnings("unchecked")
    public static <T1, T2> rx.functions.Func1<T1, T2> memoize(rx.functions.Func1<T1, T2> function) {
        // Each call returns a new MemoizedFunction with its own empty cache, so separate
        // memoizations never share results.
        return new MemoizedFunction(function);
    }
}
