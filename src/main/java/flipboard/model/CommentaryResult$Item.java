package flipboard.model;

/**
 * The counts of an item's likes, comments and reflips.
 */
public class CommentaryResult$Item {
    public int likeCount;
    public int commentCount;
    /**
     * Gson leaves a count at zero when the server omits it.
     */
    public int shareCount;
}
