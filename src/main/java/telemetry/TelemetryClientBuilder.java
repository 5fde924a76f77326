package telemetry;

import android.content.Context;
import android.os.Looper;

import app.apiclient.i_2;

import o3.p_2;

public final class TelemetryClientBuilder extends m3.a_2.a_3 {
    @Override // m3.a_2.a_3
    public final m3.a_2.e b(Context context, Looper looper, o3.c_2 clientSettings, m3.a_2.c_2 apiOptions, n3.c_2 connectionCallbacks, i_2 connectionFailedListener) {
        p_2 options = (p_2) apiOptions;
        return new TelemetryClient(context, looper, clientSettings, options, connectionCallbacks, connectionFailedListener);
    }
}
