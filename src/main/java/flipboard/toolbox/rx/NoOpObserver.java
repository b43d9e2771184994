package flipboard.toolbox.rx;

import rx.g_2;

/**
 * Every callback is ignored, including the Throwable one, so any error that reaches this observer
 * is dropped.
 */
public class NoOpObserver<T> implements g_2<T> {
    @Override public void c() {}
    @Override public void a(Throwable e) {}
    @Override public void a(T args) {}
}
