package flipboard.toolbox.usage;

import android.support.v4.util.ArrayMap;

import flipboard.toolbox.ClipboardHelper;
import flipboard.toolbox.ObjectPool;
import flipboard.toolbox.Recyclable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Event submitted to Sentry. Individual events exist long enough to be serialized and maybe written to disk
 * if the device has no network connectivity; afterwards they are recycled.
 *
 * SentryEvent represents an error, warning, or informational event with structured data.
 *
 * The member functions setTag and setExtra are synchronized.
 */
public class SentryEvent implements Recyclable {
    /**
     * The SentryManager constructor sets this. create() and submit() read it, so a manager must be
     * built before any event is created.
     */
    static SentryManager sharedSentryManager;
    private static ObjectPool<Class> recycleBin = new ObjectPool<>(1, 15);
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private final static Date reusableDate = new Date();

    static { dateFormat.setTimeZone(TimeZone.getTimeZone("GMT")); }

    @Deprecated private SentryEvent() {}

    public static SentryEvent create() {
        // A pooled instance is reused when one is available; a new one is built only when the pool
        // yields null.
        SentryEvent event = recycleBin.get(SentryEvent.class, SentryEvent.class);
        if (event == null) event = new SentryEvent();

        // onAddToBin does not clear release, so it is set again on every create.
        event.release = ClipboardHelper.getVersionName(sharedSentryManager.context);

        // reusableDate and dateFormat are shared statics, so one thread at a time uses them. The
        // output is in GMT because the static block sets that time zone.
        synchronized (dateFormat) {
            reusableDate.setTime(System.currentTimeMillis());
            event.timestamp = dateFormat.format(reusableDate);
        }

        // This runs last, after release and timestamp are set, so postCreateEvent can rely on
        // both.
        sharedSentryManager.postCreateEvent(event);
        return event;
    }

    @Override public void onAddToBin(ObjectPool bin) {
        // A recycled instance gets a fresh event_id, so a reused event does not repeat its earlier
        // id.
        event_id = newEventId();
        message = null;
        timestamp = null;
        level = null;
        logger = null;
        culprit = null;
        tags = null;
        server_name = null;
        extra = null;
        exception = null;
    }

    @Override public void onRemoveFromBin(ObjectPool bin) {

    }

    public static void recycle(SentryEvent event) {
        // Kept under the key create() takes them from.
        recycleBin.put(SentryEvent.class, event);
    }

    /**
     * Random id given to each new instance, a UUID without dashes.
     */
    public String event_id = newEventId();
    /**
     * Identifies the host client from which the event was recorded.
     */
    public String logger;
    /**
     * Timestamp when the event was created, in GMT without a timezone ie. "2011-05-02T17:41:36"
     */
    public String timestamp;
    /**
     * The level of the event.
     */
    public String level;
    /**
     * A string that contains a single message with formatting parameters
     */
    public String message;
    /**
     * Version of the application.
     */
    public String release;
    /**
     * The culprit of this event.
     */
    public String culprit;
    /**
     * The name of the server the client is running on.
     */
    public String server_name;
    /**
     * A dictionary of key-value pairs that can be used to categorize or target events according to their characteristics.
     */
    public ArrayMap<String, String> tags;
    /**
     * An object representing the exception.
     */
    public SentryExceptionValues exception;
    /**
     * Any application specific data to include.
     */
    public ArrayMap<String, Object> extra;

    public String newEventId() {
        // randomUUID yields 36 characters; removing the four dashes leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public void submit() {
        sharedSentryManager.submit(this);
    }

    /**
     * The map is created on first use, and a repeated key replaces the earlier value.
     */
    public synchronized void setTag(String key, String value) {
        if (tags == null) tags = new ArrayMap<>();
        tags.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized void setExtra(String key, Object value) {
        if (extra == null) {
            extra = new ArrayMap<>();
        }
        extra.put(key, value);
    }
}
