package app.apiclient;

import android.os.Handler;

import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.internal.zabl;

import java.util.Map;

/**
 * The connections by key, and the handler that their results are handled on.
 */
public final class ConnectionManager {
    /**
     * The connections' results are to be handled on this handler's thread.
     */
    public final Handler handler;
    /**
     * The map is kept as given, not copied, so the creator's later changes show here too.
     */
    public final Map<ApiKey<?>, zabl<?>> connections;

    public ConnectionManager(Handler handler, Map<ApiKey<?>, zabl<?>> connections) {
        this.handler = handler;
        this.connections = connections;
    }
}
