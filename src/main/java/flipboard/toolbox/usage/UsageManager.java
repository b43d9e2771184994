package flipboard.toolbox.usage;

/**
 * Receives the submitted usage events.
 */
public abstract class UsageManager {
    protected UsageManager() {
        // The manager made most recently receives every submitted event.
        UsageEvent.sharedUsageManager = this;
    }

    public abstract void submit(UsageEvent event);
}
