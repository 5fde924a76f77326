/*
 * Bundles four unrelated callbacks in one class whose single field is cast to whatever the called
 * method needs: Glide bitmap-to-drawable transcoding over Resources, result handling for the
 * billing proxy activity, a scheduler config factory over a clock provider, and a stream-to-file
 * encoder over a byte array pool. A separate no-argument constructor instead fills the field with
 * a list of style presets. The roles share no state, and the object passed at construction decides
 * which methods can run without a ClassCastException.
 */
package app.billing;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.inject.Provider;

import app.model.effect.LayerModel;
import app.model.effect.ShadowModel;

public final class ViewHost implements ActivityResultCallback<ActivityResult>, Encoder<InputStream>, ResourceTranscoder<Bitmap, BitmapDrawable>, Factory<SchedulerConfig> {
    /**
     * Its type is checked only by the cast inside each method, so a mismatch fails at call time
     * rather than at construction.
     */
    public Object target;

    public ViewHost(Resources resources) {
        this.target = resources;
    }

    public ViewHost(Object target) {
        this.target = target;
    }

    @Override
    public final Resource<BitmapDrawable> transcode(Resource<Bitmap> resource, Options options) {
        // The cast comes before the null check, so the target must be Resources even when the
        // resource is null.
        Resources resources = (Resources) this.target;
        if (resource == null) {
            return null;
        }
        // The bitmap is not wrapped in a drawable now; the returned resource creates the
        // BitmapDrawable only when its value is requested.
        return LazyBitmapDrawableResource.obtain(resources, resource);
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // The target must be the proxy activity that launched the external offer dialog; it is
        // finished once the result has been forwarded.
        ProxyBillingActivityV2 activity = (ProxyBillingActivityV2) target;
        Intent data = result.getData();
        // Derived once and used both for the receiver and for the warning below, so both see the
        // same code.
        int responseCode = responseCodeOf(data);
        ResultReceiver resultReceiver = activity.externalPaymentReceiver;
        if (resultReceiver != null) {
            // The receiver gets the response code even when the dialog was cancelled; with no
            // intent the bundle is null and the code is ERROR (6).
            resultReceiver.send(responseCode, data == null ? null : data.getExtras());
        }
        int resultCode = result.getResultCode();
        // Warns unless both signals mean success: -1 is Activity.RESULT_OK and 0 is the billing OK
        // code. Example: a cancelled dialog with result code 0 logs a warning, but the receiver
        // has already been called.
        if (resultCode != -1 || responseCode != 0) {
            Log.w("ProxyBillingActivityV2", String.format("External offer dialog finished with resultCode: %s and billing's responseCode: %s", Integer.valueOf(resultCode), Integer.valueOf(responseCode)));
        }
        // Called on every path, so the proxy activity never stays open after the dialog returns.
        activity.finish();
    }

    /**
     * The billing response code the dialog put in its result: ERROR (6) without an intent, extras
     * or with a code of another type; OK (0) when the extras carry none.
     */
    private static int responseCodeOf(Intent data) {
        if (data == null) {
            Log.w("ProxyBillingActivityV2", "Got null intent!");
            return 6;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            Log.w("ProxyBillingActivityV2", "Unexpected null bundle received!");
            return 6;
        }
        Object code = extras.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        // Example: an Integer 7 is returned as 7, while the string "0" falls through and gives 6.
        if (code instanceof Integer) {
            return (Integer) code;
        }
        Log.w("ProxyBillingActivityV2", "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    @Override
    public final SchedulerConfig get() {
        // The target must provide a Clock.
        Clock clock = ((Provider<Clock>) target).get();
        // One scheduling config per priority: DEFAULT 30 s delta, HIGHEST 1 s, VERY_LOW 24 h and
        // waiting for device idle; each may wait at most 24 h.
        return SchedulerConfig.getDefault(clock);
    }

    @Override
    public final boolean encode(InputStream inputStream, File file, Options options) {
        ArrayPool arrayPool = (ArrayPool) target;
        // Borrows a 64 KiB buffer from the pool; the finally block always returns it, so a failed
        // write does not leak pooled memory.
        byte[] buffer = arrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Copies the stream until read returns -1; an empty stream produces an empty file and
            // still counts as success.
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // Closing inside the try means a failed close is treated like a failed write and
            // leaves success false.
            outputStream.close();
            success = true;
        } catch (IOException e) {
            // Failures are logged only when DEBUG (3) logging is enabled for the tag, and are
            // otherwise reported only through the false return.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            // Covers the case where opening or writing threw before the stream was closed; errors
            // from this second close are ignored.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            ((ArrayPool) target).put(buffer);
        }
        return success;
    }

    // Built-in style presets.
    public ViewHost() {
        // The list is raw and is stored in the target before it is filled, so the target always
        // refers to the same list the entries are added to, in the order shown.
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
        // The one preset built from only a shadow model, with no leading number or fill colour.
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
