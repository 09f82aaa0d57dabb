/*
 * Robolectric tests for LocalNotificationRepeatReceiver. Each case sends the receiver a broadcast
 * carrying an id, message, sound name, interval and optional alarmTime, runs it on the main
 * looper, then checks the posted notification and the next alarm. The first test covers the
 * repeating path. The second covers a one-shot alarm, a missing alarmTime and a sound that has no
 * resource.
 */
package net.torbetec.toybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationRepeatReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    // Android delivers the alarm to the receiver that the manifest declares.
    private void deliverAlarm(int id, String message, String soundName, Long alarmTime, long interval) {
        Intent alarm = new Intent(app, LocalNotificationRepeatReceiver.class)
                .putExtra("notification_id", id)
                .putExtra("message", message)
                .putExtra("soundName", soundName)
                .putExtra("interval", interval);
        // Leaving alarmTime null omits the extra entirely, which drives the receiver's
        // missing-time branch.
        if (alarmTime != null) {
            alarm.putExtra("alarmTime", alarmTime.longValue());
        }
        app.sendBroadcast(alarm);
        // The broadcast is handled on the main looper, so idling it runs onReceive before the
        // assertions look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postsTheNotificationAndSetsTheNextAlarm() {
        // Runs AppActivity.onCreate so the channel exists before the receiver posts to it, as
        // after a real launch.
        Robolectric.buildActivity(AppActivity.class).setup();
        deliverAlarm(7, "Come back", "", 1000L, 60000L);

        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("Come back", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Game", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("argo_channel_2", posted.getChannelId());
        assertNotNull(notifications.getNotificationChannel("argo_channel_2"));
        // Tapping the notification must open AppActivity.
        assertEquals(AppActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
        // The next trigger is the delivered alarmTime plus the interval (1000 + 60000 = 61000),
        // not the current time plus the interval.
        assertEquals(61000L, scheduled.get(0).getTriggerAtMs());
        // The rescheduled intent keeps the message and interval but carries the advanced
        // alarmTime, so the next firing would schedule 61000 + 60000 = 121000.
        Intent next = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals("Come back", next.getStringExtra("message"));
        assertEquals(61000L, next.getLongExtra("alarmTime", 0));
        assertEquals(60000L, next.getLongExtra("interval", 0));
    }

    @Test
    public void branches() {
        // interval 0: one-shot, no next alarm
        deliverAlarm(1, "Once", "", 1000L, 0L);
        assertNotNull(shadowOf(notifications).getNotification(1));
        // No alarm is pending because an interval of 0 schedules no repeat. Each case uses its own
        // id, so these lookups don't see each other's notifications.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        // no alarmTime: nothing is shown
        deliverAlarm(2, "Never", "", null, 60000L);
        assertNull(shadowOf(notifications).getNotification(2));

        // a sound with no raw resource: the failure is printed and the notification still posted
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes the printed stack trace land in the buffer before it is inspected.
        System.setErr(new PrintStream(printed, true));
        try {
            deliverAlarm(3, "Quiet", "missing_sound", 1000L, 0L);
        } finally {
            // Restoring in finally keeps a failure from leaving stderr redirected for later tests.
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("Exception"));
        // A stack frame naming onReceive places the failure inside the receiver. The notification
        // check below shows it was printed there rather than thrown out.
        assertTrue(printed.toString().contains("at " + LocalNotificationRepeatReceiver.class.getName() + ".onReceive"));
        assertNotNull(shadowOf(notifications).getNotification(3));
    }
}
