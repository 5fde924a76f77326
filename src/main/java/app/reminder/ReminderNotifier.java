/*
 * Builds and posts one notification per call, first making sure the reminder channel exists, then
 * posting under the caller's id, so a repeat post with the same id replaces the one still shown.
 */
package app.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import zendenex.asaloun.quranvideoeditinh.R;

/** Posts the reminder notifications that the alarm receivers raise; a tap opens the app. */
public final class ReminderNotifier {
    public static final String CHANNEL_ID = "reminders";
    /**
     * Each id serves both as the notification id and as the PendingIntent request code, which
     * keeps the two reminders and their tap intents separate.
     */
    public static final int DAILY_ID = 1;
    public static final int WEEKLY_ID = 2;

    public static void post(Context context, int id, int titleRes, int textRes) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service nothing can be posted, so the call does nothing.
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Null when the package has no launcher activity; the notification is then posted without
        // a tap action.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(titleRes))
                .setContentText(context.getString(textRes))
                .setAutoCancel(true);
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
