/*
 * Thin static wrappers over Context.registerReceiver that pass the caller's flags through, with
 * one variant also restricting which senders may deliver broadcasts.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverUtils {
    public static void registerPermissionReceiver(Context context, BroadcastReceiver phenotypeFlagCommitter_receiver, IntentFilter intentFilter, int flags) {
        // The permission argument means only senders holding the Play billing broadcast permission
        // can reach the receiver; the null scheduler makes onReceive run on the main thread.
        context.registerReceiver(phenotypeFlagCommitter_receiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    public static void registerReceiver(Context context, BroadcastReceiver phenotypeFlagCommitter_receiver, IntentFilter intentFilter, int flags) {
        // Plain registration with no sender permission, so any app matching the filter and allowed
        // by the flags can deliver.
        context.registerReceiver(phenotypeFlagCommitter_receiver, intentFilter, flags);
    }
}
