/*
 * Checks the reminder cycle around an unfinished first launch, using Robolectric shadows that
 * record alarms and notifications instead of delivering them. In the first test, destroying the
 * topic picker schedules an alarm. The alarm's intent, handed straight to the receiver, posts a
 * notification whose tap intent leads through LaunchActivity back to the picker. Reopening the
 * picker is expected to clear both the alarm and the notification. The second test marks the first
 * run complete and expects the receiver to post nothing.
 */
package flipboard.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import flipboard.StartApp;
import flipboard.activities.FirstLaunchTopicPickerActivity;
import flipboard.activities.LaunchActivity;
import flipboard.receivers.FirstLaunchReminderReceiver;
import flipboard.service.FlipboardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchReminderTest {
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Both shadows wrap the application's own system services, so they see what the app code
     * schedules and posts.
     */
    ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void leavingTheFirstLaunchRemindsAndTheReminderReopensIt() throws Exception {
        // The picker is built and at once destroyed without finishing the first run, which is what
        // should schedule the reminder.
        Robolectric.buildActivity(FirstLaunchTopicPickerActivity.class).setup().destroy();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm must fire more than 23 hours ahead: 23 * 60 * 60 * 1000 is 82,800,000 ms, and
        // the L suffix keeps the sum in long arithmetic.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 23 * 60 * 60 * 1000L);

        // Rather than waiting for the alarm, the test gives the receiver the same intent that the
        // alarm's pending intent carries.
        new FirstLaunchReminderReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        Notification notification = notifications.getNotification(FirstLaunchReminderReceiver.NOTIFICATION_ID);
        // The notification's content intent is expected to name LaunchActivity, not the picker
        // itself.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), open.getComponent().getClassName());

        Activity launch = Robolectric.buildActivity(LaunchActivity.class, open).setup().get();
        // StartApp.follow is used to reach the screen that the launch activity hands on to.
        Activity screen = StartApp.follow(launch);
        assertTrue(screen instanceof FirstLaunchTopicPickerActivity);
        // The reminder extra is expected to be gone by the time the picker is shown.
        assertFalse(screen.getIntent().hasExtra("extra_from_reminder_notification"));
        // Coming back through the reminder cancels the pending alarm and removes the posted
        // notification.
        assertNull(alarms.getNextScheduledAlarm());
        assertNull(notifications.getNotification(FirstLaunchReminderReceiver.NOTIFICATION_ID));
    }

    @Test
    public void noReminderOnceTheFirstLaunchIsComplete() {
        FlipboardManager.instance.markFirstRunComplete();
        // A plain explicit intent is enough, since a completed first run should make the receiver
        // post nothing whatever the intent holds.
        new FirstLaunchReminderReceiver().onReceive(context, new Intent(context, FirstLaunchReminderReceiver.class));
        assertEquals(0, notifications.size());
    }
}
