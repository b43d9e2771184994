/*
 * Filter predicate for LifecycleSubject.filterEvents that passes an event whose enum is one of the
 * listed constants.
 */
package flipboard.toolbox.rx;

final class EnumFilterFunction implements rx.functions.Func1 {
    final LifecycleSubject owner;
    final Enum[] events;
    @SuppressWarnings("unchecked") EnumFilterFunction(LifecycleSubject owner, Enum[] events) {
        this.owner = owner;
        this.events = events;
    }

    @Override public final Object call(Object obj) {
        Enum event = ((EventEnumProvider) obj).getEvent();
        boolean passes = false;
        for (Enum e: events) {
            // Identity comparison works because each enum constant is a single instance; an empty
            // list rejects every event.
            if (event == e) {
                passes = true;
                break;
            }
        }
        return Boolean.valueOf(passes);
    }
}
