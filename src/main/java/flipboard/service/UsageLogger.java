package flipboard.service;

import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's usage events until they are sent to the server.
 */
public class UsageLogger extends UsageManager {
    public static UsageLogger instance;

    final List<UsageEvent> events = new ArrayList<>();

    public UsageLogger() {
        instance = this;
    }

    @Override
    public synchronized void submit(UsageEvent event) {
        events.add(event);
    }
}
