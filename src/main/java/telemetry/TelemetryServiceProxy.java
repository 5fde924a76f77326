package telemetry;

import android.os.IBinder;

public final class TelemetryServiceProxy extends com.google.android.gms.internal.base.zaa {
    public TelemetryServiceProxy(IBinder iBinder) {
        // The descriptor must equal TelemetryClient's so transactions reach the same interface.
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
