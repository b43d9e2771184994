package flipboard.gui;

import flipboard.model.FeedSectionLink;

/**
 * Told when the user hides a topic, or shows it again.
 */
public interface TopicHiddenListener {
    /**
     * isHidden is the row's state after the tap; topic is null if the row was given no item.
     */
    void onTopicHidden(FeedSectionLink topic, boolean isHidden);
}
