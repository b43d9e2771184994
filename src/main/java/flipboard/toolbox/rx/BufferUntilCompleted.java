package flipboard.toolbox.rx;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Buffers all items emitted by the source observable until it completes and then passes on
 * each item to subsequent observers as if it had observed them directly.
 */
public final class BufferUntilCompleted<T> implements Observable.Operator {
    /**
     * The buffer for storing items. Each instance of this gets one buffer for *all* subscribers to the result of
     * this method, so don't do that.
     */
    ArrayList<T> buffer = new ArrayList<>();

    /**
     * Nothing reaches the given subscriber before completion. Every BufferingSubscriber made here
     * appends to this one buffer field.
     */
    @Override public final Object call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        subscriber.onStart();
        return new BufferingSubscriber(this, subscriber);
    }
}
