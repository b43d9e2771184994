package flipboard.util;

import flipboard.activities.ComposeActivity;

import java.util.Comparator;

/**
 * Sorts share targets so the compose activity always comes after every other target. Any two other
 * targets are ordered by their b field.
 */
final class ShareTargetComparator implements Comparator {
    @Override public final int compare(Object a, Object b) {
        com.flipboard.bottomsheet.commons.b first = (com.flipboard.bottomsheet.commons.b) a;
        com.flipboard.bottomsheet.commons.b second = (com.flipboard.bottomsheet.commons.b) b;
        if (first.c.getClassName().equals(ComposeActivity.class.getName())
                && !second.c.getClassName().equals(ComposeActivity.class.getName())) {
            return 1;
        } else if ((!first.c.getClassName().equals(ComposeActivity.class.getName()))
                && second.c.getClassName().equals(ComposeActivity.class.getName())) {
            return -1;
        } else {
            // This is reached when both targets are the compose activity or neither is.
            return first.b.compareTo(second.b);
        }
    }
}
