/*
 * Bridges a client's service-binding reports to the manager. Each report is posted to the
 * manager's handler as a ConnectTask, which reads this object's fields. Failures go to the
 * connection that the manager's connections map holds for this key. The fields pendingKeys,
 * resolving and connectionResult start empty and are read later, when ConnectTask decides how to
 * fetch the remote service.
 */
package app.apiclient;

import java.util.Set;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.common.api.internal.zabl;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.IAccountAccessor;

public final class ClientConnection implements BaseGmsClient.ConnectionProgressReportCallbacks, ConnectionListener {
    public final ConnectionManager manager;
    public Set pendingKeys;
    public final Api.Client client;
    public final ApiKey<?> key;
    public boolean resolving;
    public IAccountAccessor connectionResult;

    @Override
    public final void onReportServiceBinding(ConnectionResult result) {
        // Posting defers the work to the handler's thread instead of running it inside the
        // reporting callback.
        manager.handler.post(new ConnectTask(this, result));
    }

    public final void deliverFailure(ConnectionResult result) {
        // With no entry for this key, the failure is dropped.
        zabl<?> apiClient = manager.connections.get(key);
        if (apiClient != null) {
            apiClient.onConnectionFailed(result);
        }
    }

    public ClientConnection(ConnectionManager connectionManager, Api.Client client, ApiKey<?> key) {
        this.manager = connectionManager;
        this.connectionResult = null;
        this.pendingKeys = null;
        this.resolving = false;
        this.client = client;
        this.key = key;
    }
}
