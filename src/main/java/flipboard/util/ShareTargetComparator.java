package flipboard.util;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.activities.ComposeActivity;

import java.util.Comparator;

/**
 * Sorts share targets so the compose activity always comes after every other target. Any two other
 * targets are ordered by their labels.
 */
final class ShareTargetComparator implements Comparator<IntentPickerSheetView.ActivityInfo> {
    @Override public final int compare(IntentPickerSheetView.ActivityInfo first, IntentPickerSheetView.ActivityInfo second) {
        if (first.componentName.getClassName().equals(ComposeActivity.class.getName())
                && !second.componentName.getClassName().equals(ComposeActivity.class.getName())) {
            return 1;
        } else if ((!first.componentName.getClassName().equals(ComposeActivity.class.getName()))
                && second.componentName.getClassName().equals(ComposeActivity.class.getName())) {
            return -1;
        } else {
            // This is reached when both targets are the compose activity or neither is.
            return first.label.compareTo(second.label);
        }
    }
}
