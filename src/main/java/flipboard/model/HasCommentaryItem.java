/*
 * Base class for items that carry like, comment and reflip counts; it keeps the observers that
 * notifyCommentaryChanged calls in the order they were added.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An item with likes, comments and reflips; views showing them observe its changes.
 */
public abstract class HasCommentaryItem {
    public CommentaryResult$Item commentary;
    /**
     * Transient, so Gson skips it when reading or writing JSON.
     */
    private final transient List<HasCommentaryItem$CommentaryChangedObserver> observers = new ArrayList<>();

    public void addObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(HasCommentaryItem$CommentaryChangedObserver observer) {
        observers.remove(observer);
    }

    public void notifyCommentaryChanged() {
        // The loop runs over a copy, so an observer may remove itself or add others while it is
        // being notified.
        for (HasCommentaryItem$CommentaryChangedObserver observer : new ArrayList<>(observers)) {
            observer.onCommentaryChanged(this);
        }
    }
}
