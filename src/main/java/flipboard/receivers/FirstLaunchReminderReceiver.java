/*
 * scheduleReminder sets a one-shot wall-clock alarm whose broadcast comes back to this receiver,
 * and cancelReminder removes that pending alarm. Both build the same broadcast PendingIntent
 * through alarmIntent, so the system matches them and cancel finds the alarm. onReceive posts the
 * notification only while the manager still flags a first launch.
 */
package flipboard.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import flipboard.activities.LaunchActivity;
import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;

/**
 * Reminds a user who left the first launch unfinished: an alarm a day later shows notification 4,
 * which opens the first launch again.
 */
public class FirstLaunchReminderReceiver extends BroadcastReceiver {
    public static final int NOTIFICATION_ID = 4;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the final L makes the product a long, matching
     * currentTimeMillis.
     */
    static final long DELAY = 24 * 60 * 60 * 1000L;
    static final String CHANNEL = "first_launch_reminder";

    /**
     * The same explicit intent and request code 0 each time yield a matching PendingIntent, which
     * set replaces and cancel finds; FLAG_IMMUTABLE keeps its intent from being filled in by
     * others.
     */
    static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, FirstLaunchReminderReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleReminder(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so the alarm may fire later, when the device next wakes; a
        // second call replaces the earlier alarm.
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + DELAY, alarmIntent(context));
    }

    /**
     * Uses the manager's context, so FlipboardManager.instance must already exist.
     */
    public static void cancelReminder() {
        Context context = FlipboardManager.instance.context;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
    }

    /**
     * The user came back to the first launch from the notification.
     */
    public static void onReminderNotificationOpened() {
        UsageEvent.create(UsageEvent.EventAction.tap, UsageEvent.EventCategory.firstlaunch)
                .set(UsageEvent.CommonEventData.type, "reminder_notification")
                .submit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A user who finished the first launch in the meantime gets no notification.
        if (!FlipboardManager.instance.firstLaunch) {
            return;
        }
        // NEW_TASK is needed to start an activity from outside an activity; the extra marks this
        // launch as coming from the reminder.
        Intent open = LaunchActivity.createIntent(context)
                .putExtra("extra_from_reminder_notification", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent content = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Notification channels exist from API 26 on; creating an existing channel again does
        // nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            notifications.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.first_launch_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.fl_app_icon)
                .setContentTitle(context.getString(R.string.first_launch_reminder_title))
                .setContentText(context.getString(R.string.first_launch_reminder_text))
                .setContentIntent(content)
                .setAutoCancel(true);
        notifications.notify(NOTIFICATION_ID, builder.build());
    }
}
