package flipboard.toolbox.rx;

final class BufferingSubscriber extends rx.k {
    /**
     * The owning operator.
     */
    final BufferUntilCompleted owner;

    /**
     * The subscriber that observes the buffer.
     */
    final rx.k subscriber;

    BufferingSubscriber(BufferUntilCompleted owner, rx.k subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    /**
     * Buffered items are replayed in arrival order, and only then is completion passed on.
     */
    @Override public final void c() {
        rx.k subscriber = this.subscriber;

        for (Object item: owner.buffer) {
            subscriber.a(item);
        }

        subscriber.c();
    }

    /**
     * Errors pass straight through, so items buffered so far are never delivered.
     */
    @Override public final void a(Throwable t) {
        this.subscriber.a(t);
    }

    @SuppressWarnings("unchecked") @Override public final void a(Object t) {
        this.owner.buffer.add(t);
    }
}
