/*
 * Wraps a Status as a checked exception whose message is "code: message", for example "7: " when
 * the message is null.
 */
package api;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public StatusException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
    }
}
