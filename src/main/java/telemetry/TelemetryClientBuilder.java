package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * Creates TelemetryClient instances for the Api declared in TelemetryApi.
 */
public final class TelemetryClientBuilder extends Api.AbstractClientBuilder<TelemetryClient, Api.ApiOptions> {
    @Override
    public final TelemetryClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Api.ApiOptions apiOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        // Any other ApiOptions type throws ClassCastException, so this builder needs
        // TelemetryLoggingOptions.
        TelemetryLoggingOptions options = (TelemetryLoggingOptions) apiOptions;
        return new TelemetryClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
    }
}
