/*
 * Callback told when an item's likes, comments or reflips change.
 */
package flipboard.model;

public interface HasCommentaryItem$CommentaryChangedObserver {
    void onCommentaryChanged(HasCommentaryItem item);
}
