package telemetry;

import android.os.IBinder;

public final class TelemetryServiceProxy extends v3.a_2 {
    public TelemetryServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }
}
