package app.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zendenex.asaloun.quranvideoeditinh.R;

/** The daily alarm that ReminderScheduler sets: posts the daily design reminder. */
public class DailyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // DAILY_ID keys both the notification and its tap intent, so a new reminder replaces the
        // last one.
        ReminderNotifier.post(context, ReminderNotifier.DAILY_ID, R.string.reminder_daily_title, R.string.reminder_daily_text);
    }
}
