/*
 * Abstract zai subclass that passes its int to the superclass and leaves subclasses to decide
 * whether a connection is eligible and which features it offers.
 */
package app.apiclient;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.zabl;
import com.google.android.gms.common.api.internal.zai;

public abstract class ResultSelector extends zai {
    public ResultSelector(int i) {
        super(i);
    }

    public abstract boolean isEligible(zabl<?> apiClientConnection);

    public abstract Feature[] getAvailableFeatures(zabl<?> apiClientConnection);
}
