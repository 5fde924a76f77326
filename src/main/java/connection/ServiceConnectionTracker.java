/*
 * Binds and unbinds Android services, recording each ServiceConnection in a concurrent map so that
 * an unbind can find the instance that was registered. bindTracked refuses components in a stopped
 * package and records the connection. It binds through an executor on API 29 and later when one is
 * given, and drops the record again if binding fails or throws. unbindTracked unbinds the recorded
 * instance and removes its record even on failure. zzr connections bypass the map in both methods.
 */
package connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.internal.zzr;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import app.compat.ServiceBinder;

public final class ServiceConnectionTracker {
    @Nullable
    public static volatile ServiceConnectionTracker instance = null;

    public static final Object lock = new Object();
    /**
     * Maps each bound connection to the instance registered for it; an entry lasts from a
     * successful bindTracked until unbindTracked.
     */
    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

    public final void unbindTracked(Context context, ServiceConnection serviceConnection) {
        // Play services client connections (zzr) are never entered in the map, so they are unbound directly.
        if (!(serviceConnection instanceof zzr) && this.connections.containsKey(serviceConnection)) {
            // Unbind errors of the three caught kinds are swallowed, and the finally removes the
            // record even if some other exception escapes.
            try {
                // The stored instance, not the argument, is unbound; after a duplicate
                // registration this is the instance recorded first.
                ServiceConnection tracked = this.connections.get(serviceConnection);
                try {
                    context.unbindService(tracked);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                }
            } finally {
                this.connections.remove(serviceConnection);
            }
        } else {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            }
        }
    }

    @ResultIgnorabilityUnspecified
    public final boolean bindTracked(Context context, String tag, Intent intent, ServiceConnection serviceConnection,
            @Nullable Executor executor) {
        // An intent without an explicit component skips the stopped-package check.
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            boolean stopped;
            try {
                // 0x200000: application is in the stopped state
                stopped = (Wrappers.packageManager(context)
                        .getApplicationInfo(packageName, 0).flags & 0x200000) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found is not treated as stopped, so binding goes ahead
                // and the bind call decides.
                stopped = false;
            }
            if (stopped) {
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        boolean bound;
        if (!(serviceConnection instanceof zzr)) {
            // putIfAbsent keeps an earlier equal registration; a different but equal object only
            // logs a warning, and binding still proceeds.
            ServiceConnection previous = this.connections.putIfAbsent(serviceConnection, serviceConnection);
            if (previous != null && serviceConnection != previous) {
                Log.w("ConnectionTracker",
                        String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, tag,
                        intent.getAction()));
            }
            try {
                // The executor path runs only from API 29 and only when an executor is given;
                // otherwise the context binds with the fixed flags 4225.
                if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                    bound = ServiceBinder.bindService(context, intent, serviceConnection, executor);
                } else {
                    bound = context.bindService(intent, serviceConnection, 4225);
                }
            } catch (Throwable e) {
                // remove(key, value) drops the record only while it still maps to this connection,
                // so an earlier equal registration survives; the exception is rethrown unchanged.
                this.connections.remove(serviceConnection, serviceConnection);
                throw e;
            }
            // A false result means nothing was bound, so the record goes too and a later
            // unbindTracked takes the direct path.
            if (!bound) {
                this.connections.remove(serviceConnection, serviceConnection);
                return false;
            }
        } else {
            // zzr connections bind the same way but are never recorded, which matches the direct
            // unbind in unbindTracked.
            if (Build.VERSION.SDK_INT >= 29 && executor != null) {
                bound = ServiceBinder.bindService(context, intent, serviceConnection, executor);
            } else {
                bound = context.bindService(intent, serviceConnection, 4225);
            }
        }
        return bound;
    }
}
