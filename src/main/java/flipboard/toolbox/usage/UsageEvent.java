package flipboard.toolbox.usage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Something the user did, with the data that describes it. Made with create, filled with set and
 * handed to the usage manager with submit.
 */
public class UsageEvent {
    public enum EventAction {
        accept_contributor_invite, enter, enter_signup, exit, exit_signup, hint, long_click, receive, show_less,
        show_more, show_user_profile, tap, unwanted, view, view_cart, viewed
    }

    public enum EventCategory {
        app, firstlaunch, general, item, popup, search, section, widget
    }

    public enum CommonEventData {
        flip_count, item_density_override, item_id, item_partner_id, item_type, layout_time_spent, magazine_id, method,
        nav_from, number_items, partner_id, partner_paywall_access_level, partner_paywall_status, search_term,
        section_id, sponsored_campaign, success, tap_count, time_spent, type, url, view_count
    }

    public enum MethodEventData {
        existing_user, new_user
    }

    /**
     * Set by the usage manager when it is made; submit hands events to it.
     */
    static UsageManager sharedUsageManager;

    public final EventAction event_action;
    public final EventCategory event_category;
    public final long time;
    /**
     * Keys stay in the order first set. Setting a key again replaces its value but keeps its
     * place.
     */
    public final Map<String, Object> data = new LinkedHashMap<>();

    private UsageEvent(EventAction action, EventCategory category) {
        event_action = action;
        event_category = category;
        // The time is when the event was created, not when it is submitted.
        time = System.currentTimeMillis();
    }

    public static UsageEvent create(EventAction action, EventCategory category) {
        return new UsageEvent(action, category);
    }

    public UsageEvent set(CommonEventData key, Object value) {
        return set(key.name(), value);
    }

    public UsageEvent set(String key, Object value) {
        // Enum values are stored by name, so the data holds strings rather than enum objects.
        data.put(key, value instanceof Enum ? ((Enum) value).name() : value);
        return this;
    }

    public void submit() {
        // A UsageManager must have been made first; until then sharedUsageManager is null.
        sharedUsageManager.submit(this);
    }
}
