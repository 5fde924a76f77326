package telemetry;

import android.content.Context;
import android.os.Message;

import b4.j_2;

import java.util.concurrent.atomic.AtomicInteger;

import app.apiclient.e0_2;
import app.apiclient.g0_2;

import o3.o_2;

import t1.a0_2;

import v3.f_2;

public final class TelemetryApi extends m3.c_2 {
    /**
     * Built once in the static block from a TelemetryClientBuilder and shared by every instance.
     */
    public static final m3.a_2 API;

    static {
        m3.a_2.f_2 clientKey = new m3.a_2.f_2<>();
        TelemetryClientBuilder telemetryClientBuilder = new TelemetryClientBuilder();
        API = new m3.a_2<>(telemetryClientBuilder, clientKey);
    }

    public final j_2 sendTelemetryRequest(o_2 data) {
        n3.j_2.a_2 builder = new n3.j_2.a_2<>();
        l3.c_2[] features = {f_2.a};
        builder.a = new a0_2(data);
        e0_2 call = new e0_2(builder, features, false);
        b4.d_2 taskSource = new b4.d_2<>();
        u1.d_2 mapper = this.g;
        n3.d_2 manager = h;
        manager.getClass();
        g0_2 request = new g0_2(call, taskSource, mapper);
        AtomicInteger counter = manager.i;
        n3.a0_2 pending = new n3.a0_2(request, counter.get(), this);
        // The request is posted as message 4, so this method returns before it runs. The caller
        // follows the result through taskSource.a.
        Message message = manager.m.obtainMessage(4, pending);
        manager.m.sendMessage(message);
        return taskSource.a;
    }

    public TelemetryApi(Context context) {
        super(context, API, m3.c_2.a_2.b);
    }
}
