/*
 * Observer that ignores every item, completion and error passed to it.
 */
package flipboard.toolbox.rx;

import rx.Observer;

public class NoOpObserver<T> implements Observer<T> {
    @Override public void onCompleted() {}
    @Override public void onError(Throwable e) {}
    @Override public void onNext(T item) {}
}
