package flipboard.gui;

import flipboard.model.TopicInfo;

/**
 * Told when a topic is tapped, after its isSelected has been switched.
 */
public interface TopicClickListener {
    void onTopicClicked(TopicInfo topic);
}
