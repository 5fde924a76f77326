package app.billing;

import android.content.Intent;
import android.content.res.Resources;
import android.os.ResultReceiver;
import android.util.Log;

import com.android.billingclient.api.ProxyBillingActivityV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.model.effect.LayerModel;
import app.model.effect.ShadowModel;

/**
 * Each method casts target to a different type, so only the method matching the constructor used
 * may be called; any other throws ClassCastException.
 */
public final class ViewHost implements androidx.activity.result.b_2, x1.d_2, l2.b_2, a3.b_2 {
    public Object target;

    public ViewHost(Resources resources) {
        this.target = resources;
    }

    public ViewHost(Object target) {
        this.target = target;
    }

    @Override
    public final z1.w_2 b(z1.w_2 resource, x1.h_2 options) {
        // The cast runs before the null check, so a mismatched target throws even when resource is
        // null.
        Resources resources = (Resources) this.target;
        if (resource == null) {
            return null;
        }
        return new g2.t_2(resources, resource);
    }

    @Override
    public final void a(Object activityResult) {
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) target;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) activityResult;
        Intent data = result.h;
        // The receiver gets this billing response code, not the activity result code.
        int responseCode = x3.v_2.b(data, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = activity.B;
        if (resultReceiver != null) {
            // Extras are sent as null when the dialog returned no intent.
            resultReceiver.send(responseCode, data == null ? null : data.getExtras());
        }
        int resultCode = result.g;
        // Logs when either value is off: result code other than RESULT_OK (-1), or a non-zero
        // response code.
        if (resultCode != -1 || responseCode != 0) {
            x3.v_2.e("ProxyBillingActivityV2", String.format("External offer dialog finished with resultCode: %s and billing's responseCode: %s", Integer.valueOf(resultCode), Integer.valueOf(responseCode)));
        }
        // Finishes on every outcome, after the receiver has been notified.
        activity.finish();
    }

    @Override
    public final Object get() {
        h3.a_2 clock = (h3.a_2) ((c7.a_2) target).get();
        // One scheduling config per priority; VERY_LOW additionally waits for device idle.
        HashMap hashMap = new HashMap();
        v2.d_2 defaultPriority = v2.d_2.DEFAULT;
        e3.c_2.a_2 defaultBuilder = new e3.c_2.a_2();
        Set flags = Collections.emptySet();
        if (flags == null) {
            throw new NullPointerException("Null flags");
        }
        defaultBuilder.c = flags;
        // 30000 is 30 × 1000; 86400000 is 24 × 60 × 60 × 1000.
        defaultBuilder.a = 30000L;
        defaultBuilder.b = 86400000L;
        hashMap.put(defaultPriority, defaultBuilder.a());
        v2.d_2 highestPriority = v2.d_2.HIGHEST;
        e3.c_2.a_2 highestBuilder = new e3.c_2.a_2();
        Set flags2 = Collections.emptySet();
        if (flags2 == null) {
            throw new NullPointerException("Null flags");
        }
        highestBuilder.c = flags2;
        highestBuilder.a = 1000L;
        highestBuilder.b = 86400000L;
        hashMap.put(highestPriority, highestBuilder.a());
        v2.d_2 veryLowPriority = v2.d_2.VERY_LOW;
        e3.c_2.a_2 veryLowBuilder = new e3.c_2.a_2();
        Set flags3 = Collections.emptySet();
        if (flags3 == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowBuilder.c = flags3;
        veryLowBuilder.a = 86400000L;
        veryLowBuilder.b = 86400000L;
        // This replaces the empty set assigned above; the last assignment to c wins.
        Set unmodifiableSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(e3.e.b_2.DEVICE_IDLE)));
        if (unmodifiableSet == null) {
            throw new NullPointerException("Null flags");
        }
        veryLowBuilder.c = unmodifiableSet;
        hashMap.put(veryLowPriority, veryLowBuilder.a());
        if (clock == null) {
            throw new NullPointerException("missing required property: clock");
        }
        // Every v2.d_2 constant needs an entry, so adding a priority without a config here makes
        // this throw.
        if (hashMap.keySet().size() < v2.d_2.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap();
        return new e3.b_2(clock, hashMap);
    }

    @Override
    public final boolean f(Object model, File file, x1.h_2 options) {
        a2.b_2 arrayPool = (a2.b_2) target;
        InputStream inputStream = (InputStream) model;
        // The 65536-byte buffer is borrowed from the pool and handed back in finally on every
        // path.
        byte[] buffer = arrayPool.c(65536, byte[].class);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            // Opening the file this way truncates any existing content, so a failed copy leaves a
            // partial file.
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Closing inside try makes a failed flush count as failure; the second close in
            // finally then has no effect.
            outputStream.close();
            success = true;
        } catch (IOException e) {
            // Errors are only logged, at DEBUG level (3), and reported through the false return
            // value.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            ((a2.b_2) target).put(buffer);
        }
        return success;
    }

    // Built-in style presets.
    public ViewHost() {
        // Presets keep the order in which they are added and are not sorted by their first
        // argument.
        ArrayList arrayList = new ArrayList();
        target = arrayList;
        arrayList.add(new LayerModel(16, "#cc0000", "#ffffff"));
        arrayList.add(new LayerModel(21, "#cc0000", 0.04f));
        arrayList.add(new LayerModel(41, "#240047", new ShadowModel(0.01f, "#ffc000", 0), 0.0f, "#ffffff"));
        arrayList.add(new LayerModel(27, "#000000", new ShadowModel(0.03f, "#ffffff"), 0.0f, "#ffffff"));
        arrayList.add(new LayerModel(6, "#3d200a", new ShadowModel(0.03f, "#3d200a", 0), 0.04f, "#ffffff"));
        arrayList.add(new LayerModel(7, "#c65904", new ShadowModel(0.01f, "#c65904", 0), 0.0f, "#ffffff"));
        arrayList.add(new LayerModel(11, "#ffffff", new ShadowModel(0.03f, "#000000"), 0.0f, "#000000"));
        arrayList.add(new LayerModel(10, "#ffc000", new ShadowModel(0.03f, "#ffd500"), 0.0f, "#990000"));
        arrayList.add(new LayerModel(5, "#dfad94"));
        arrayList.add(new LayerModel(3, "#240047", new ShadowModel(0.055f, "#ffc000"), 0.0f, "#ffffff"));
        arrayList.add(new LayerModel(4, "#000000", new ShadowModel(0.017f, "#000000"), 0.0f, "#000000"));
        arrayList.add(new LayerModel(1, "#000000", "#ffffff"));
        arrayList.add(new LayerModel(2, "#2e2e2e", new ShadowModel(0.03f, "#5d91a9"), 0.0f, "#fde9c1"));
        arrayList.add(new LayerModel(8, "#ffffff", new ShadowModel(0.03f, "#000000"), 0.0f, "#000000"));
        arrayList.add(new LayerModel(9, "#ffffff", new ShadowModel(0.03f, "#000000"), 0.0f, "#000000"));
        arrayList.add(new LayerModel(12, "#ffa500", 0.08f));
        arrayList.add(new LayerModel(39, "#990000", new ShadowModel(0.03f, "#cc0000"), "#ffffff"));
        arrayList.add(new LayerModel(40, "#cc0000", new ShadowModel(0.04f, "#990000"), "#ffffff"));
        arrayList.add(new LayerModel(62, "#000000", "#ffffff"));
        arrayList.add(new LayerModel(63, "#bfdee3", new ShadowModel(0.0f, "#75b0cb"), "#000000"));
        arrayList.add(new LayerModel(61, "#cd9176", "#ffffff"));
        arrayList.add(new LayerModel(25, "#ffffff", new ShadowModel(0.03f, "#000000", 0), 0.0f, "#000000"));
        // This is the only preset built from a ShadowModel alone.
        arrayList.add(new LayerModel(new ShadowModel(0.03f, "#000000")));
        arrayList.add(new LayerModel(15, "#ffffff", new ShadowModel(0.03f, "#000000", 0), 0.08f, "#fde9c1"));
        arrayList.add(new LayerModel(18, "#ffffff", new ShadowModel(0.01f, "#000000", 0), 0.0f, "#000000"));
        arrayList.add(new LayerModel(19, "#ffffff", new ShadowModel(0.01f, "#000000", 0), 0.0f, "#000000"));
        arrayList.add(new LayerModel(20, "#ffffff", new ShadowModel(0.01f, "#000000", 0), 0.0f, "#000000"));
        arrayList.add(new LayerModel(22, "#63a600", 0.5f));
        arrayList.add(new LayerModel(53, "#f18423", new ShadowModel(0.03f, "#f18423", 0), 0.0f, "#ffffff"));
        arrayList.add(new LayerModel(44, "#7a0707", 0.0f));
        arrayList.add(new LayerModel(57, "#645953", "#e9f0d1"));
        arrayList.add(new LayerModel(48, "#ffc000"));
        arrayList.add(new LayerModel(49, "#b89e83"));
        arrayList.add(new LayerModel(59, "#dc2b4a", new ShadowModel(0.01f, "#00509d"), 0.15f, "#ffffff"));
        arrayList.add(new LayerModel(50, "#383838", "#fdf7e3"));
        arrayList.add(new LayerModel(51, "#F0CF49", "#ffffff"));
        arrayList.add(new LayerModel(52, "#7a5133", new ShadowModel(0.01f, "#fdfdfd"), "#cfcfcf"));
    }
}
