/*
 * Holds the categories picked on the first-launch category screen, the first-launch config and a
 * build task, bundled with the picking activity so they travel as one value.
 */
package flipboard.activities;

import flipboard.model.ConfigFirstLaunch;
import flipboard.model.FirstRunSection;
import flipboard.util.ActivityTask;

import java.util.Set;

/**
 * Container for the selected categories together with the first launch config.
 */
final class CategoryPickerParams {
    final FirstLaunchCategoryPickerActivity activity;
    Set<FirstRunSection> categories;
    ConfigFirstLaunch config;
    ActivityTask buildTask;

    /**
     * Stores the references as given; the set is not copied.
     */
    public CategoryPickerParams(FirstLaunchCategoryPickerActivity activity, Set categories, ConfigFirstLaunch config,
                                ActivityTask buildTask) {
        this.activity = activity;
        this.categories = categories;
        this.config = config;
        this.buildTask = buildTask;
    }
}
