package flipboard.model;

import java.util.List;

/**
 * The topics offered in the first launch: the first tranche is shown first, the second follows
 * shuffled, the third and the hierarchy fill the rows as the user scrolls.
 */
public class FirstLaunchTopicInfo {
    /**
     * Any list may be null when the server leaves it out.
     */
    public List<TopicInfo> alwaysFirstTrancheTopics;
    public List<TopicInfo> secondTrancheTopics;
    public List<TopicInfo> thirdTrancheTopics;
    public List<TopicInfo> topicHierarchy;
}
