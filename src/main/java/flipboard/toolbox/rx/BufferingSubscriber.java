/*
 * Holds back each item of the source in the owning operator's list, then on completion replays
 * them downstream in arrival order and completes; errors pass straight through with no replay.
 */
package flipboard.toolbox.rx;

final class BufferingSubscriber extends rx.Subscriber {
    /**
     * The owning operator.
     */
    final BufferUntilCompleted owner;

    /**
     * The subscriber that observes the buffer.
     */
    final rx.Subscriber subscriber;

    BufferingSubscriber(BufferUntilCompleted owner, rx.Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override public final void onCompleted() {
        rx.Subscriber subscriber = this.subscriber;

        for (Object item: owner.buffer) {
            subscriber.onNext(item);
        }

        subscriber.onCompleted();
    }

    @Override public final void onError(Throwable t) {
        this.subscriber.onError(t);
    }

    @SuppressWarnings("unchecked") @Override public final void onNext(Object t) {
        // The list belongs to the operator, so every subscriber it creates appends to the same
        // list.
        this.owner.buffer.add(t);
    }
}
