package telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.apiclient.i_2;

import o3.f_2;
import o3.p_2;

public final class TelemetryClient extends f_2 {
    public final p_2 options;

    public TelemetryClient(Context context, Looper looper, o3.c_2 clientSettings, p_2 options, n3.c_2 connectionCallbacks, i_2 connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.options = options;
    }

    @Override // o3.f_2
    public final int f() {
        return 203400000;
    }

    @Override // o3.f_2
    public final IInterface n(IBinder iBinder) {
        TelemetryServiceProxy proxy;
        if (iBinder == null) {
            proxy = null;
        } else {
            IInterface local = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            proxy = local instanceof TelemetryServiceProxy ? (TelemetryServiceProxy) local : new TelemetryServiceProxy(iBinder);
        }
        return proxy;
    }

    @Override
    public final l3.c_2[] q() {
        return v3.f_2.b;
    }

    @Override
    public final Bundle s() {
        p_2 options = this.options;
        options.getClass();
        Bundle bundle = new Bundle();
        String str = options.a;
        if (str != null) {
            bundle.putString("api", str);
        }
        return bundle;
    }

    @Override
    public final String v() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String w() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean x() {
        return true;
    }
}
