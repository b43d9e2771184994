/*
 * Drives the home-screen widgets from the user's cover stories section. A single instance, created
 * on the first getInstance call, watches that section, section resets and connectivity. Section
 * updates rebuild a capped, shuffled list of image items, and updateAllWidgets sends one update
 * broadcast per small or medium widget id. nextItem gives each widget the next entry of that list
 * using a per-widget index. The "widget_state" preferences hold the last widget count and the
 * update interval in seconds, which scheduleAlarm turns into a repeating alarm or cancels.
 */
package flipboard.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.SparseIntArray;

import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.model.FeedItem;
import flipboard.service.CrashReportListener;
import flipboard.service.FlipboardManager;
import flipboard.service.ItemValidator;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.AudioEventListener;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.hockeyapp.android.ExceptionHandler;

/**
 * Manages Flipboard home screen widgets.
 */
public final class FlipboardWidgetManager implements AudioEventListener {

    static final Log log = Log.getLog("widget");

    /**
     * An EXCEPTION from the watched section sets hasError. The next END_UPDATE then clears it and
     * keeps the old items; a clean END_UPDATE rebuilds the list only if the section has items.
     * Either way, the widgets get a forced update. Sections are compared by reference, so events
     * from a section replaced by a reset are dropped.
     */
    @Override public final void onEvent(final Object sender, final Object messageObj, Object data) {
        Section section = (Section) sender;
        Section.Message message = (Section.Message) messageObj;
        if (section == this.section) {
            if (message == Section.Message.EXCEPTION) {
                hasError = true;
            }
        }
        if (section == this.section) {
            if (message == Section.Message.END_UPDATE) {
                if (hasError) {
                    hasError = false;
                } else if (section.hasItems()) {
                    refreshItems(section);
                }
                updateAllWidgets(true);
            }
        }
    }

    /**
     * Singleton instance
     */
    static FlipboardWidgetManager instance;

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static synchronized FlipboardWidgetManager getInstance() {
        // Because the method is synchronized, concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new FlipboardWidgetManager(FlipboardApplication.instance);
        }
        return instance;
    }

    final Context context;
    final SharedPreferences prefs;
    private int widgetCount = -1;

    private FlipboardWidgetManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("widget_state", Context.MODE_PRIVATE);
        widgetItems = new ArrayList<WidgetItem>();
        itemIndexes = new SparseIntArray();
        // A count of 0 is never stored, because saveWidgetCount removes the key. A missing key
        // therefore reads as -1 and forces a fresh count on first use.
        widgetCount = prefs.getInt("widget_count", -1);
        // The section is chosen even for anonymous users, but it is observed and loaded only when
        // the user is signed in.
        section = FlipboardManager.instance.user.getCoverStoriesSection();
        if (FlipboardManager.instance.user.isSignedIn()) {
            section.addObserver(this);
            loadSectionItems();
        }
        FlipboardManager.instance.addSectionsObserver(new FlipboardWidgetManager$1(this));

        // When the network comes back while a refresh is pending, try again once.
        NetworkManager.instance.addConnectivityObserver(new FlipboardWidgetManager$2(this));

        // The interval is rescheduled only when widgets exist; scheduleUpdates also writes the
        // interval back.
        if (getWidgetCount() > 0) {
            scheduleUpdates();
        }
    }

    public final int getWidgetCount() {
        if (widgetCount == -1) {
            countWidgets();
        }
        return widgetCount;
    }

    /**
     * Example: two small widgets and one medium widget give 3, which is stored; no widgets give 0,
     * which removes the key.
     */
    final void countWidgets() {
        int count = 0;
        Class<?>[] widgetClasses = new Class<?>[]{FlipboardWidgetSmall.class, FlipboardWidgetMedium.class};
        for (Class<?> widgetClass : widgetClasses) {
            count += AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, widgetClass)).length;
        }
        saveWidgetCount(count);
    }

    /**
     * Negative counts are clamped to 0, and preferences are written only when the value changes,
     * so repeated updates with the same count cause no write.
     */
    private void saveWidgetCount(int count) {
        if (count < 0) {
            count = 0;
        }
        if (widgetCount != count) {
            widgetCount = count;
            if (count == 0) {
                prefs.edit().remove("widget_count").apply();
            } else {
                prefs.edit().putInt("widget_count", count).apply();
            }
        }
    }

    /**
     * Determines whether the widget can schedule updates.
     */
    static boolean canScheduleUpdates() {
        return FlipboardManager.instance.user.canUpdateWidgets();
    }

    /** Section whose items are shown in the widgets. */
    Section section;

    /**
     * For an anonymous user nothing is loaded, and the IllegalStateException is only reported,
     * never thrown. Otherwise lastUpdateTime is stamped and the cached items load asynchronously,
     * with FlipboardWidgetManager$3 choosing between a fetch and a refresh.
     */
    public final void loadSectionItems() {
        if (!FlipboardManager.instance.user.isSignedIn()) {
            if (FlipboardManager.instance.crashReportingEnabled) {
                ExceptionHandler.saveException(new IllegalStateException("FlipboardWidgetManager tried to get section items for an anonymous user"), new CrashReportListener());
            }
        } else {
            lastUpdateTime = System.currentTimeMillis();
            section.loadCachedItems().subscribe(new FlipboardWidgetManager$3(this));
        }
    }

    /** Time at which section items were last requested. */
    long lastUpdateTime;
    /** Non-forced updates are skipped within a minute of this time. */
    long lastForcedUpdate;
    boolean hasError;
    boolean needsRefresh;

    /**
     * Updates all widgets currently installed on the device.
     *
     * @param force if true, updates even when the last forced update was less than a minute ago.
     * @return the number of widgets updated, or -1 if the update was skipped
     */
    public final int updateAllWidgets(boolean force) {
        // The result stays -1 only when the update is skipped; a forced call always returns the
        // widget count, which may be 0.
        int numWidgetsUpdated = -1;
        // Non-forced calls are skipped when lastForcedUpdate is within the last 60,000 ms.
        if (!force && this.lastForcedUpdate >= System.currentTimeMillis() - 60 * 1000) {
            // Updated too recently, nothing to do.
        } else {
            // Only forced runs move the stamp, so non-forced calls cannot extend the quiet window.
            // Example: after a forced update at time T, a non-forced call at T+30 s is skipped,
            // while one at T+61 s runs and leaves the stamp at T.
            if (force) {
                lastForcedUpdate = System.currentTimeMillis();
            }
            int widgets = 0;
            Class<?>[] widgetClasses = new Class<?>[]{FlipboardWidgetSmall.class, FlipboardWidgetMedium.class};
            for (Class<?> widgetClass : widgetClasses) {
                // Ids are queried fresh on every run, so added or removed widgets are counted and
                // the saved count is corrected.
                int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, widgetClass));
                for (int widgetID : ids) {
                    // launch an explicit intent in order to land in this class's onUpdate
                    Intent updateIntent = new Intent(context, widgetClass);
                    updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetID});
                    updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    context.sendBroadcast(updateIntent);
                    widgets++;
                }
            }
            numWidgetsUpdated = widgets;
            saveWidgetCount(numWidgetsUpdated);
        }
        return numWidgetsUpdated;
    }

    public final synchronized Section getSection() {
        if (section != null) {
            section.markUsed();
        }
        return section;
    }

    /**
     * Flattens groups recursively in order, drops albums at every level, and appends all other
     * items. Example: [A, group[B, album C, group[D]], E] gives [A, B, D, E].
     */
    private static void collectItems(List<FeedItem> items, List<FeedItem> sectionItems) {
        for (FeedItem sectionItem : sectionItems) {
            if (sectionItem.isGroup()) {
                collectItems(items, sectionItem.items);
            } else if (!sectionItem.isAlbum()) {
                items.add(sectionItem);
            }
        }
    }

    ArrayList<WidgetItem> widgetItems;

    public final boolean hasItems() {
        return !widgetItems.isEmpty();
    }

    /**
     * Index of the item currently shown, per widget id.
     */
    SparseIntArray itemIndexes;

    /**
     * Refresh list of items for widget.
     */
    public final synchronized void refreshItems(Section section) {
        // The indexes are cleared together with the list, so every widget starts over on the new
        // list.
        widgetItems.clear();
        itemIndexes.clear();
        int maxNumberWidgetItems = FlipboardManager.instance.getAppConfig().maxNumberWidgetItems;
        // Build list of items
        boolean done = false;
        // Collect only viable feed items into a list so it can be shuffled.
        List<FeedItem> items = new ArrayList<FeedItem>();
        List<FeedItem> sectionItems = section.items;
        if (sectionItems != null) {
            collectItems(items, sectionItems);
            for (int i = 0; i < items.size() && !done; i++) {
                FeedItem item = items.get(i);
                if (ItemValidator.isValid(item)) {
                    final WidgetItem widgetItem = new WidgetItem(item);
                    boolean usable;
                    // An item is kept only if all of these hold: it is not hidden on cover while
                    // the config honours that flag, it is not nsfw, it has an image, and the user
                    // does not hide it for cover stories. Its original_width must also exceed 200,
                    // so 201 passes and 200 fails, and its image must pass
                    // WidgetItem.isValidImage.
                    if (!(widgetItem.feedItem.hideOnCover && FlipboardManager.instance.getAppConfig().useHideOnCoverForWidget)
                            && widgetItem.feedItem.nsfw == 0 && widgetItem.feedItem.getImage() != null) {
                        User user = FlipboardManager.instance.user;
                        if (user == null || !user.shouldHide(widgetItem.feedItem, "auth/flipboard/coverstories")) {
                            if (widgetItem.feedItem.isAlbum() && widgetItem.feedItem.items != null
                                    && !widgetItem.feedItem.items.isEmpty()
                                    && widgetItem.feedItem.items.get(0).getImage().original_width > 200
                                    && widgetItem.image != null) {
                                usable = WidgetItem.isValidImage(widgetItem.image);
                            } else if (widgetItem.feedItem.getImage().original_width > 200 && widgetItem.image != null
                                    && widgetItem.feedItem.nsfw == 0) {
                                usable = WidgetItem.isValidImage(widgetItem.image);
                            } else {
                                usable = false;
                            }
                        } else {
                            usable = false;
                        }
                    } else {
                        usable = false;
                    }
                    if (usable) {
                        widgetItems.add(widgetItem);
                        // Items are taken in section order. With a cap of 10, the first ten usable
                        // items are kept and later ones are never examined; the shuffle then
                        // changes only the order in which they are shown.
                        if (widgetItems.size() >= maxNumberWidgetItems) {
                            done = true;
                        }
                    }
                }
            }
            // Randomly shuffle array of cover story items
            Collections.shuffle(widgetItems);
        }
    }

    /**
     * A widget id not yet in itemIndexes reads as 0, so its first item is at index 1. Example with
     * 5 items: an unknown id gives 1, and index 4 wraps to 0. Each widget advances on its own; an
     * empty list returns null and leaves the index unchanged.
     */
    public final WidgetItem nextItem(int widgetId) {
        WidgetItem nextItem = null;
        if (!widgetItems.isEmpty()) {
            int currentIndex = itemIndexes.get(widgetId);
            // Choose next valid item
            int newIndex = (currentIndex + 1) % widgetItems.size();
            itemIndexes.put(widgetId, newIndex);
            // Compute next item
            nextItem = widgetItems.get(newIndex);
            nextItem.prepare(60 * 1000);
        }
        return nextItem;
    }

    /**
     * The value is stored in seconds and returned in milliseconds; a missing key gives 0, which
     * scheduleAlarm treats as a cancel.
     */
    public final long getUpdateInterval() {
        return 1000L * prefs.getInt("widget_updates", 0);
    }

    public final void scheduleUpdates() {
        scheduleAlarm(getUpdateInterval(), true);
    }

    /**
     * Every call builds the same broadcast intent, and FLAG_CANCEL_CURRENT replaces any earlier
     * PendingIntent for it, so there is a single widget alarm. A positive interval sets an inexact
     * repeating ELAPSED_REALTIME alarm, first due one interval from now, which does not wake the
     * device. Zero or less cancels the alarm.
     */
    public final void scheduleAlarm(long updateInterval, boolean saveInterval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, FlipboardWidgetManager$AlarmReceiver.class);
        intent.setAction("widget_alarm_update");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 8276, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (updateInterval > 0) {
            alarmManager
                    .setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + updateInterval,
                            updateInterval, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
        // When saveInterval is set, the interval is saved in seconds, and a negative interval removes the
        // key. Callers passing false leave the saved setting unchanged.
        if (saveInterval) {
            if (updateInterval >= 0) {
                // Example: 3,600,000 ms is stored as 3600; 0 is stored as 0 and still means no
                // alarm.
                prefs.edit().putInt("widget_updates", (int) (updateInterval / 1000)).apply();
            } else {
                prefs.edit().remove("widget_updates").apply();
            }
        }
    }

    /**
     * Log usage events
     *
     * @param data, intent passed from source
     */
    public static void logWidgetTap(Intent data, String sectionId, String itemId, FeedItem item) {
        // Marks the launch source as the widget and submits a tap event built from the intent's
        // type and method extras and the section and item ids, adding the partner id and URL when
        // an item is given. The extras are read first and then removed, so later readers of the
        // same intent no longer see them.
        FlipboardManager.instance.launchSource = "widget";
        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.tap, UsageEvent.EventCategory.widget)
                .set(UsageEvent.CommonEventData.type, data.getStringExtra(FlipboardWidget.EXTRA_TYPE))
                .set(UsageEvent.CommonEventData.method, data.getStringExtra(FlipboardWidget.EXTRA_METHOD))
                .set(UsageEvent.CommonEventData.section_id, sectionId)
                .set(UsageEvent.CommonEventData.item_id, itemId);
        if (item != null) {
            event.set(UsageEvent.CommonEventData.item_partner_id, item.partnerID);
            event.set(UsageEvent.CommonEventData.url, item.sourceURL);
        }
        event.submit();

        // clean up extra
        data.removeExtra("launch_from");
        data.removeExtra(FlipboardWidget.EXTRA_TYPE);
        data.removeExtra(FlipboardWidget.EXTRA_METHOD);
        data.removeExtra("extra_opened_from_widget");
    }
}
