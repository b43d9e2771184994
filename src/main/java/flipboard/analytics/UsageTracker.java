/*
 * reportUnwanted submits a general event with the given action and the text as its type;
 * isReportingEnabled always returns true.
 */
package flipboard.analytics;

import flipboard.toolbox.usage.UsageEvent;

/**
 * Reports what should not happen, as usage events.
 */
public final class UsageTracker {
    private UsageTracker() {
    }

    public static void reportUnwanted(UsageEvent.EventAction action, String what) {
        UsageEvent.create(action, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, what).submit();
    }

    public static boolean isReportingEnabled() {
        return true;
    }
}
