/*
 * Registers observers and calls each of them with this list as the sender.
 */
package flipboard.toolbox;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the observers of a sender and tells each of them what happened.
 */
public class ObserverList<S, M, D> {
    /**
     * Copy-on-write lets observers add or remove themselves during a notification; the loop runs
     * over the list as it stood when the loop began.
     */
    private final CopyOnWriteArrayList<AudioEventListener<S, M, D>> observers = new CopyOnWriteArrayList<>();

    public void addObserver(AudioEventListener<S, M, D> observer) {
        observers.addIfAbsent(observer);
    }

    public void removeObserver(AudioEventListener<S, M, D> observer) {
        observers.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public void notifyObservers(M message, D data) {
        for (AudioEventListener<S, M, D> observer : observers) {
            observer.onEvent((S) this, message, data);
        }
    }
}
