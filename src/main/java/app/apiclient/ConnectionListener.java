package app.apiclient;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives a connection failure that has to be handed to the connection's record.
 */
public interface ConnectionListener {
    /**
     * result is the failure to be passed on to the record of the connection it belongs to.
     */
    void deliverFailure(ConnectionResult result);
}
