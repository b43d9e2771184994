package flipboard.toolbox;

/**
 * Generic observer: the sender, what happened, and the data that goes with it. Used for the
 * manager, sections, the user, the network, audio and ads alike.
 */
public interface AudioEventListener<S, M, D> {
    /**
     * Called on the thread that notifies. The sender is the ObserverList that sent the event.
     */
    void onEvent(S sender, M message, D data);
}
