package app.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.colorpick.ReminderScheduler;

/**
 * Alarms do not outlive a restart: after boot, sets the daily reminder again and, once the weekly
 * competition reminder was scheduled (the "PREF_Alarm_competetion" flag), the weekly one too.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast that reaches this receiver is ignored.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        ReminderScheduler.scheduleDaily(context);
        // Mode 0 is MODE_PRIVATE. The key must match its writer's spelling exactly, and an unset
        // flag means no weekly alarm.
        if (context.getSharedPreferences("ActPreference", 0).getBoolean("PREF_Alarm_competetion", false)) {
            ReminderScheduler.scheduleWeekly(context);
        }
    }
}
