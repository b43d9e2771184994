package flipboard.widget;

import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AudioEventListener;
import flipboard.util.Log;

/**
 * When sections are reset, moves the observer to the new cover stories section and refreshes the
 * items. It then reschedules or cancels the alarm depending on whether any widgets exist.
 */
final class FlipboardWidgetManager$1 implements AudioEventListener {
    final FlipboardWidgetManager receiver;

    FlipboardWidgetManager$1(FlipboardWidgetManager receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onEvent(Object object, Object f2Arg, Object extra) {
        FlipboardManager.SectionsAndAccountMessage message = (FlipboardManager.SectionsAndAccountMessage) f2Arg;
        if (message == FlipboardManager.SectionsAndAccountMessage.RESET_SECTIONS) {
            // The observer is removed from the old section before reassignment, so events from the
            // old section no longer reach the manager.
            receiver.section.removeObserver(receiver);
            receiver.section = FlipboardManager.instance.user.getCoverStoriesSection();
            receiver.section.addObserver(receiver);
            Log log = FlipboardWidgetManager.log;
            Section section = receiver.section;
            receiver.refreshItems(receiver.section);
            if (receiver.updateAllWidgets(true) > 0) {
                long interval = this.receiver.getUpdateInterval();
                if (interval < 0) {
                    // A negative saved interval falls back to 4 h = 14,400,000 ms.
                    // getUpdateInterval returns at least 0, so the saved value itself is never
                    // negative.
                    interval = 4 * 60 * 60 * 1000; // default interval of 4 hours
                }
                long scheduledInterval = FlipboardWidgetManager.canScheduleUpdates() ? interval : -1;
                // Passing false keeps the user's saved interval preference unchanged.
                receiver.scheduleAlarm(scheduledInterval, false);
            } else {
                receiver.scheduleAlarm(-1, false);
            }
        }
    }
}
