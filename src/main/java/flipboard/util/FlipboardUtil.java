package flipboard.util;

import flipboard.toolbox.usage.SentryEvent;
import flipboard.toolbox.usage.SentryExceptionValues;

/**
 * Helpers the screens share.
 */
public final class FlipboardUtil {
    private FlipboardUtil() {
    }

    /**
     * Sends the exception to Sentry as an error event; the details, when given, are its message.
     */
    public static void reportException(Throwable t, String details) {
        SentryEvent event = SentryEvent.create();
        event.level = "error";
        event.message = details != null ? details : String.valueOf(t);
        event.exception = new SentryExceptionValues(t);
        event.submit();
    }
}
