/*
 * Handles one binding result on the manager's handler. It looks up the connection for the owner's
 * key and stops if there is none. A failed result is passed to that connection unchanged. A
 * success marks the owner as resolving and fetches the remote service, either with connectionless
 * scopes or, for sign-in clients, with the stored account accessor and pending keys.
 */
package app.apiclient;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zabl;

public final class ConnectTask implements Runnable {
    public final ClientConnection owner;
    public final ConnectionResult result;

    public ConnectTask(ClientConnection clientConnection, ConnectionResult result) {
        this.owner = clientConnection;
        this.result = result;
    }

    @Override
    public final void run() {
        zabl<?> apiClientConnection = this.owner.manager.connections.get(this.owner.key);
        if (apiClientConnection == null) {
            return;
        }
        ConnectionResult connectionResult;
        // True only for error code 0; any other code goes to the else branch and is forwarded
        // unchanged.
        if ((this.result.getErrorCode() == 0 ? 1 : null) != null) {
            this.owner.resolving = true;
            if (!this.owner.client.requiresSignIn()) {
                try {
                    this.owner.client.getRemoteService(null, this.owner.client.getScopesForConnectionlessNonSignIn());
                    return;
                } catch (SecurityException e) {
                    Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                    this.owner.client.disconnect("Failed to get service from broker.");
                    // The SecurityException becomes a failed result with code 10, which falls
                    // through to the report below.
                    connectionResult = new ConnectionResult(10);
                }
            } else if (this.owner.resolving && this.owner.connectionResult != null) {
                this.owner.client.getRemoteService(this.owner.connectionResult, this.owner.pendingKeys);
                return;
            } else {
                return;
            }
        } else {
            connectionResult = result;
        }
        apiClientConnection.zac(connectionResult, null);
    }
}
