/*
 * Holds the topics picked on the first-launch topic screen, the first-launch config and a build
 * task, bundled with the picking activity as one value.
 */
package flipboard.activities;

import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.util.ActivityTask;

import java.util.Set;

/**
 * Container for the selected topics together with the first launch config.
 */
final class TopicPickerParams {
    final FirstLaunchTopicPickerActivity activity;
    Set<FirstRunSection> categories;
    ConfigFirstLaunch config;
    ActivityTask buildTask;

    /**
     * Stores the references as given; the set is not copied.
     */
    public TopicPickerParams(FirstLaunchTopicPickerActivity activity, Set categories, ConfigFirstLaunch config,
                                ActivityTask buildTask) {
        this.activity = activity;
        this.categories = categories;
        this.config = config;
        this.buildTask = buildTask;
    }
}
