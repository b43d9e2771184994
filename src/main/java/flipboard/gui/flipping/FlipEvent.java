package flipboard.gui.flipping;

/**
 * One report of a flip container: what happened, the page index it concerns, the direction of the
 * flip and the page there.
 */
public class FlipEvent {
    public final FlipUtil$Message message;
    public final int index;
    public final FlipUtil$Direction direction;
    /**
     * The slot at index when the event was sent, or null if index is out of range.
     */
    public final FlippableView flippableView;

    public FlipEvent(FlipUtil$Message message, int index, FlipUtil$Direction direction, FlippableView flippableView) {
        this.message = message;
        this.index = index;
        this.direction = direction;
        this.flippableView = flippableView;
    }
}
