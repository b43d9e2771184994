package flipboard.gui.firstrun;

import flipboard.model.TopicInfo;

/** The {@link TopicInfo} associated with a given width. */
final class TopicMeasurement {
    final TopicPickerCloud cloud;

    /**
     * Measured text width plus spacing on both sides, in pixels.
     */
    int width;
    TopicInfo topic;

    TopicMeasurement(TopicPickerCloud cloud) {
        this.cloud = cloud;
    }
}
