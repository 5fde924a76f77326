/*
 * Checks reminder scheduling against Robolectric's alarm manager. The tests set the daily and
 * weekly repeating alarms, let the weekly receiver post its notification, and let the boot
 * receiver restore both alarms from stored preferences.
 */
package app.colorpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import app.reminder.BootReceiver;
import app.reminder.DailyAlarmReceiver;
import app.reminder.WeeklyAlarmReceiver;

@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    /**
     * Returns the first alarm whose saved intent names the receiver class, or null if none does.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void setsDailyAndWeeklyAlarmsAndEnablesBootReceiver() {
        ReminderScheduler.scheduleDaily(context);
        // scheduleDaily alone sets nothing while no daily time is stored.
        assertNull("no time stored, no daily alarm", alarmFor(DailyAlarmReceiver.class));

        long before = System.currentTimeMillis();
        // Reading the clock just before lets the daily trigger be checked as one day from now.
        ReminderScheduler.rescheduleTomorrow(context);
        ReminderScheduler.scheduleWeekly(context);

        ShadowAlarmManager.ScheduledAlarm daily = alarmFor(DailyAlarmReceiver.class);
        assertNotNull(daily);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        long dayLater = before + AlarmManager.INTERVAL_DAY;
        // The 5 second tolerance covers the time between reading the clock and scheduling.
        assertEquals(dayLater, daily.getTriggerAtMs(), 5000);

        ShadowAlarmManager.ScheduledAlarm weekly = alarmFor(WeeklyAlarmReceiver.class);
        assertNotNull(weekly);
        assertEquals(AlarmManager.INTERVAL_DAY * 7, weekly.getIntervalMs());
        // The weekly trigger is read in the default time zone and must fall on a Thursday at 9:25,
        // repeating every 7 days.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(weekly.getTriggerAtMs());
        assertEquals(Calendar.THURSDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(25, at.get(Calendar.MINUTE));

        // Scheduling also enables the boot receiver, so the alarms can be set again after a
        // restart.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, BootReceiver.class)));
    }

    @Test
    public void alarmReceiverPostsItsNotification() {
        new WeeklyAlarmReceiver().onReceive(context, new Intent(context, WeeklyAlarmReceiver.class));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(zendenex.asaloun.quranvideoeditinh.R.string.reminder_weekly_title),
                shadowOf(notification).getContentTitle().toString());
        assertNotNull(notification.contentIntent);
    }

    @Test
    public void bootReceiverSetsTheAlarmsAgain() {
        // The boot receiver reads the daily time from notif_time and the flag from ActPreference.
        // The stored time of 1234 lies far in the past.
        context.getSharedPreferences("notif_time", 0).edit().putLong("time", 1234L).apply();
        context.getSharedPreferences("ActPreference", 0).edit().putBoolean("PREF_Alarm_competetion", true).apply();

        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The stored time is used exactly as saved and is not moved to a future day.
        assertEquals(1234L, alarmFor(DailyAlarmReceiver.class).getTriggerAtMs());
        assertNotNull(alarmFor(WeeklyAlarmReceiver.class));
    }
}
