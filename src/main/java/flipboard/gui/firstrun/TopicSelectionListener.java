/*
 * Called after each click toggles a topic; it receives the cloud's live selection map.
 */
package flipboard.gui.firstrun;

import flipboard.model.TopicInfo;

import java.util.Map;

public interface TopicSelectionListener {
    public void onSelectionChanged(TopicInfo topicInfo, Map<String, TopicInfo> selectedTopics);
}
