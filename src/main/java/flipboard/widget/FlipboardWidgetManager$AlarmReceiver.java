package flipboard.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The widget update alarm (FlipboardWidgetManager.scheduleAlarm): each widget moves on to its next
 * cover story.
 */
public class FlipboardWidgetManager$AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read. Any broadcast reaching this receiver updates every widget.
        FlipboardWidgetManager.getInstance().updateAllWidgets(true);
    }
}
