package flipboard.activities;

import android.view.View;

import flipboard.model.FirstRunSection;

import java.util.Set;

/**
 * Callback from the {@link TopicPickerFragment} used when the pick is submitted.
 */
public interface TopicSubmitListener {
    /**
     * Callback indicating the user has submitted topics.
     * @param topics The {@link FirstRunSection}'s the user wants to follow.
     * @param view the clicked view.
     */
    void onTopicsSubmitted(Set<FirstRunSection> topics, View view);
}
