package flipboard.gui.firstrun;

import flipboard.model.TopicInfo;

import java.util.ArrayList;

/** A set of topics to be shown onscreen. These fit a given width. */
final class TopicRow {
    final TopicPickerCloud cloud;

    ArrayList<TopicInfo> topics;

    TopicRow(TopicPickerCloud cloud, ArrayList topics) {
        this.cloud = cloud;
        // Copied because groupIntoRows clears and reuses the list it passes in.
        this.topics = new ArrayList<TopicInfo>(topics);
    }
}
