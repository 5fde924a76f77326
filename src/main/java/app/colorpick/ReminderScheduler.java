package app.colorpick;

import app.reminder.BootReceiver;
import app.reminder.DailyAlarmReceiver;
import app.reminder.WeeklyAlarmReceiver;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Calendar;

/**
 * Schedules the reminder {@link AlarmManager} entries.
 *
 * <p>The daily reminder time is stored in {@code SharedPreferences} "notif_time" under "time" as
 * an absolute {@code long} timestamp; 0 means no reminder is set.
 */
public final class ReminderScheduler {

   /**
    * Schedules the recurring daily reminder for whatever time is stored in "notif_time" (no-op if
    * no time is set), and enables {@link BootReceiver}.
    */
   @SuppressLint("UnspecifiedImmutableFlag")
   public static void scheduleDaily(Context ctx) {
      // The stored value is an absolute epoch-millis time. The value 0 is the "not set" sentinel.
      long time =
            ctx.getSharedPreferences("notif_time", 0)
                  .getLong("time", 0L);
      if (time == 0L) return; // no reminder set

      // The boot receiver is enabled so that it can run after a reboot, since alarms do not
      // survive a restart.
      ComponentName receiver = new ComponentName(ctx, BootReceiver.class);
      ctx.getPackageManager()
            .setComponentEnabledSetting(
                  receiver,
                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                  PackageManager.DONT_KILL_APP);

      AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
      PendingIntent pi =
            PendingIntent.getBroadcast(
                  ctx,
                  1,
                  new Intent(ctx, DailyAlarmReceiver.class),
                  Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_MUTABLE
                        : 0);
      // Cancelling an equal PendingIntent first replaces any earlier daily alarm instead of adding
      // a second one.
      am.cancel(pi);
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(time);
      // RTC_WAKEUP wakes the device. The first trigger is the stored time, and it then repeats
      // every INTERVAL_DAY.
      am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
   }

   /**
    * Stores the current time plus 24 hours in "notif_time", then reschedules via
    * {@link #scheduleDaily}.
    */
   public static void rescheduleTomorrow(Context ctx) {
      ctx.getSharedPreferences("notif_time", 0)
            .edit()
            .putLong("time", System.currentTimeMillis() + 24L * 60 * 60 * 1000)
            .apply();
      scheduleDaily(ctx);
   }

   /** Schedules the weekly reminder for Thursday 9:25 and enables {@link BootReceiver}. */
   @SuppressLint("UnspecifiedImmutableFlag")
   public static void scheduleWeekly(Context ctx) {
      ComponentName receiver = new ComponentName(ctx, BootReceiver.class);
      ctx.getPackageManager()
            .setComponentEnabledSetting(
                  receiver,
                  PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                  PackageManager.DONT_KILL_APP);

      AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
      Intent i = new Intent(ctx, WeeklyAlarmReceiver.class);
      PendingIntent pi =
            PendingIntent.getBroadcast(
                  ctx,
                  0,
                  i,
                  Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_MUTABLE
                        : 0);
      am.cancel(pi);
      Calendar cal = Calendar.getInstance();
      // Only the hour, minute and weekday are set. Seconds stay as they are in the current time,
      // and the week moves ahead by one when that time has already passed.
      cal.set(Calendar.HOUR_OF_DAY, 9);
      cal.set(Calendar.MINUTE, 25);
      cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
      if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
         cal.add(Calendar.WEEK_OF_YEAR, 1);
      }
      // Plain RTC does not wake the device. The alarm fires at the next wake-up after the trigger
      // time and repeats every 7 days.
      am.setRepeating(
            AlarmManager.RTC,
            cal.getTimeInMillis(),
            AlarmManager.INTERVAL_DAY * 7,
            pi);
   }
}
