package app.apiclient;

import java.util.Set;

import apicommon.ServiceAccessor;
import apicommon.ServiceClient;
import apicore.ConnectionResult;
import apidef.ApiDefinition;

/**
 * Links one API client to its connection key and reports connect results back through the manager.
 */
public final class ClientConnection implements ServiceClient.ConnectionCallback, ConnectionListener {
    public final ConnectionManager manager;
    public Set pendingKeys;
    public final ApiDefinition.Client client;
    public final ConnectionKey key;
    public boolean resolving;
    public ServiceAccessor connectionResult;

    @Override
    public final void onFailure(ConnectionResult result) {
        // Does no work on the calling thread; ConnectTask handles the result on the manager's
        // handler.
        manager.handler.post(new ConnectTask(this, result));
    }

    public final void deliverFailure(ConnectionResult result) {
        // Silently ignored when no connection is registered for this key.
        ConnectionRecord apiClient = manager.connections.get(key);
        if (apiClient != null) {
            apiClient.handleDeliveredFailure(result);
        }
    }

    public ClientConnection(ConnectionManager connectionManager, ApiDefinition.Client client, ConnectionKey key) {
        this.manager = connectionManager;
        this.connectionResult = null;
        this.pendingKeys = null;
        this.resolving = false;
        this.client = client;
        this.key = key;
    }
}
