/*
 * Cancels an app notification by its id through the system notification service.
 */
package flipboard.notifications;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's status-bar notifications.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    /**
     * The id must be the one the notification was posted with, such as
     * FirstLaunchReminderReceiver.NOTIFICATION_ID.
     */
    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
