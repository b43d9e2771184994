package flipboard.analytics;

import flipboard.toolbox.usage.UsageEvent;

/**
 * Usage events named by what the user tapped.
 */
public final class EventFactory {
    private EventFactory() {
    }

    public static UsageEvent create(String name) {
        // Always a tap in the general category; name goes in the type field.
        return UsageEvent.create(UsageEvent.EventAction.tap, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, name);
    }
}
