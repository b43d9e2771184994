package flipboard.gui;

/**
 * Told when a tile of the tuning menu is tapped; selected is the tile's state before the tap.
 */
public interface HomeFeedTuningTileListener {
    void showMoreDescription(boolean selected);

    void showLessDescription(boolean selected);
}
