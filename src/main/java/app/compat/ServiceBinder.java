package app.compat;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

/**
 * The API 29 bindService overload that delivers the connection's calls on an executor.
 */
public final class ServiceBinder {

    public static boolean bindService(Context context, Intent intent, ServiceConnection serviceConnection, Executor executor) {
        // The executor overload needs API 29 or later. The same flags are used for every binding.
        return context.bindService(intent, 4225, executor, serviceConnection);
    }
}
