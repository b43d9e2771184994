package flipboard.toolbox.rx;

import rx.Observable;
import rx.internal.operators.ap;

public final class LifecycleSubject<T extends EventEnumProvider<M>, M extends Enum> {
    public final rx.g.g<T, T> subject;

    @SuppressWarnings("unchecked") public LifecycleSubject() {
        rx.g.b subject = rx.g.b.e();
        // The value from e() is stored directly when its class is exactly rx.g.f, and only
        // otherwise wrapped, so it is never wrapped twice.
        this.subject = subject.getClass() == rx.g.f.class ? (rx.g.f) (Object) subject : new rx.g.f<>(subject);
    }

    /**
     * Send lifecycle events coming from an Activity or Fragment.
     */
    public final void emit(T event) {
        subject.a(event);
    }

    /**
     * Get a stream of only the lifecycle events supplied in args.
     */
    @SuppressWarnings({"unused", "unchecked"}) @SafeVarargs public final Observable<T> filterEvents(M... events) {
        Observable eventsOnSubscribe = subject.a(ap.a);
        Observable observable = eventsOnSubscribe;
        // With no events given, the array is empty and no event passes.
        rx.b.f<T, Boolean> filter = new EnumFilterFunction(this, events);
        return observable.b(filter);
    }
}
