package flipboard.toolbox.rx;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public final class LifecycleSubject<T extends EventEnumProvider<M>, M extends Enum> {
    public final Subject<T, T> subject;

    @SuppressWarnings("unchecked") public LifecycleSubject() {
        PublishSubject subject = PublishSubject.create();
        // The value from create() is stored directly when its class is exactly SerializedSubject, and only
        // otherwise wrapped, so it is never wrapped twice.
        this.subject = ((Object) subject).getClass() == SerializedSubject.class ? (SerializedSubject) (Object) subject : new SerializedSubject<>(subject);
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
        Observable eventsOnSubscribe = subject.asObservable();
        Observable observable = eventsOnSubscribe;
        // With no events given, the array is empty and no event passes.
        rx.functions.Func1<T, Boolean> filter = new EnumFilterFunction(this, events);
        return observable.filter(filter);
    }
}
