/*
 * Sections observer for the widget manager. On RESET_SECTIONS it moves its observation from the
 * old section to the user's current cover stories section, rebuilds the item list, forces a widget
 * update, and then reschedules or cancels the alarm; other messages are ignored.
 */
package flipboard.widget;

import flipboard.service.FlipboardManager;
import flipboard.toolbox.AudioEventListener;

final class FlipboardWidgetManager$1 implements AudioEventListener {
    final FlipboardWidgetManager manager;

    FlipboardWidgetManager$1(FlipboardWidgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onEvent(Object sender, Object messageObj, Object data) {
        FlipboardManager.SectionsAndAccountMessage message = (FlipboardManager.SectionsAndAccountMessage) messageObj;
        if (message == FlipboardManager.SectionsAndAccountMessage.RESET_SECTIONS) {
            manager.section.removeObserver(manager);
            manager.section = FlipboardManager.instance.user.getCoverStoriesSection();
            manager.section.addObserver(manager);
            manager.refreshItems(manager.section);
            if (manager.updateAllWidgets(true) > 0) {
                // The interval is stored in seconds. A missing key gives 0, which passes through
                // unchanged and makes scheduleAlarm cancel, so the 4-hour default of 14,400,000 ms
                // applies only to a negative value.
                long interval = this.manager.getUpdateInterval();
                if (interval < 0) {
                    interval = 4 * 60 * 60 * 1000; // default interval of 4 hours
                }
                long scheduledInterval = FlipboardWidgetManager.canScheduleUpdates() ? interval : -1;
                // Passing false leaves the stored setting untouched. A value of -1, used when
                // there are no widgets or updates are not allowed, cancels the alarm.
                manager.scheduleAlarm(scheduledInterval, false);
            } else {
                manager.scheduleAlarm(-1, false);
            }
        }
    }
}
