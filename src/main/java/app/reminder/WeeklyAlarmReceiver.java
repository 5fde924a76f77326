package app.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zendenex.asaloun.quranvideoeditinh.R;

/** The weekly alarm that ReminderScheduler sets: posts the weekly competition reminder. */
public class WeeklyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // WEEKLY_ID keeps this apart from the daily reminder, so neither replaces the other.
        ReminderNotifier.post(context, ReminderNotifier.WEEKLY_ID, R.string.reminder_weekly_title, R.string.reminder_weekly_text);
    }
}
