package flipboard.flipchat;

/**
 * One change to the user's conversations: one was added, updated (a new message) or deleted.
 */
public class Change<T> {
    public enum Type {
        ADD, UPDATE, DELETE
    }

    public final Type type;
    /**
     * Read even for DELETE changes, where consumers match it by id.
     */
    public final T item;

    public Change(Type type, T item) {
        this.type = type;
        this.item = item;
    }
}
