package flipboard.model;

import java.util.List;

/**
 * A topic the user can follow, with the narrower topics under it.
 */
public class TopicInfo {
    public String title;
    public String remoteid;
    public String feedType;
    public boolean isSelected;
    public List<TopicInfo> children;

    @Override
    public boolean equals(Object o) {
        return o instanceof TopicInfo && remoteid != null && remoteid.equals(((TopicInfo) o).remoteid);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: both use remoteid only, so title, feedType and selection never
        // count.
        return remoteid != null ? remoteid.hashCode() : 0;
    }
}
