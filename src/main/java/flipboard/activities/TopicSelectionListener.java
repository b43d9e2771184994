/*
 * Stores the submitted topics on the pager adapter's activity as its selected sections, then calls
 * doneSelecting with the tapped view, so the field already holds the new set when that call runs.
 */
package flipboard.activities;

import android.view.View;

import flipboard.model.FirstRunSection;

import java.util.Set;

final class TopicSelectionListener implements TopicSubmitListener {
    final TopicPickerPagerAdapter pagerAdapter;

    TopicSelectionListener(TopicPickerPagerAdapter adapter) {
        pagerAdapter = adapter;
    }

    @Override
    public void onTopicsSubmitted(Set<FirstRunSection> categories, View view) {
        pagerAdapter.activity.selectedSections = categories;
        pagerAdapter.activity.doneSelecting(view);
    }
}
