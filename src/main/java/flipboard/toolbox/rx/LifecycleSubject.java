package flipboard.toolbox.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public final class LifecycleSubject<T extends EventEnumProvider<M>, M extends Enum> {
    public final Subject<T, T> subject;

    public LifecycleSubject() {
        this.subject = PublishSubject.<T>create().toSerialized();
    }

    /**
     * Send lifecycle events coming from an Activity or Fragment.
     */
    public final void emit(T event) {
        subject.onNext(event);
    }

    /**
     * Get a stream of only the lifecycle events supplied in args.
     */
    @SuppressWarnings({"unused", "unchecked"}) @SafeVarargs public final Observable<T> filterEvents(M... events) {
        Observable observable = subject.asObservable();
        // With no events given, the array is empty and no event passes.
        rx.functions.Func1<T, Boolean> filter = new EnumFilterFunction(this, events);
        return observable.filter(filter);
    }
}
