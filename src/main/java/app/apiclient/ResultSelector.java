package app.apiclient;

import apicore.Feature;

/**
 * Lets a caller decide whether a connection qualifies and which features it offers.
 */
public abstract class ResultSelector extends BaseResult {
    public ResultSelector(int i) {
        super(i);
    }

    public abstract boolean isEligible(ConnectionRecord apiClientConnection);

    public abstract Feature[] getAvailableFeatures(ConnectionRecord apiClientConnection);
}
