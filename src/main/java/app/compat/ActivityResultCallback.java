/*
 * Bundles several unrelated callbacks into one class: the kind number given at construction picks
 * the branch each interface method runs, and target is the object that branch casts and works on.
 * It pads layouts for system-bar insets and turns keyboard-committed content into a
 * receive-content call on a view. It also adds a text layer or passes on a search result from
 * returned activity results, reports export completion, posts a gzipped JSON payload over HTTP and
 * maps the reply to a status, and runs small persistence steps for event and metrics stores. A
 * kind paired with the wrong target type fails at the cast.
 */
package app.compat;

import android.content.ClipData;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.core.graphics.Insets;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.firebase.encoders.EncodingException;

import zendenex.asaloun.quranvideoeditinh.ActivityBridge;
import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.TextChangeListener;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SearchQuranActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.colorpick.ResultLauncher;
import app.drawing.LayerConfig;
import app.drawing.TextStyle;
import app.model.effect.SearchResult;
import backend.ResponseParser;
import callback.IntCallback;
import json.encoder.EncoderHolder;
import json.encoder.JsonEncoderConfig;
import json.encoder.JsonValueWriter;
import app.fonts.FontComponents;
import transport.HttpTransport;

public final class ActivityResultCallback
        implements OnApplyWindowInsetsListener,
        InputConnectionCompat.OnCommitContentListener,
        Function<Object, Object, Throwable>,
        IntCallback,
        ResultLauncher.ResultCallback,
        SynchronizationGuard.CriticalSection<Object> {

    /**
     * Selects the branch in onApplyWindowInsets, onActivityResult, apply(Object) and execute, and
     * any value not matched by a case falls to that method's default branch. onCommitContent and
     * apply(int) do not read it.
     */
    public final int kind;
    /**
     * Object the chosen branch casts to its expected type, such as a layout, activity, transport,
     * clock or store; it must match the kind or the cast throws a ClassCastException.
     */
    public final Object target;

    public ActivityResultCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat windowInsetsCompat) {
        switch (this.kind) {
            default: {
                // Any kind other than 12 keeps the existing left and right padding and replaces
                // only top and bottom with the system-bar insets; for example, a 24px status bar
                // and a 48px navigation bar give top 24 and bottom 48.
                final FrameLayout frameLayout = (FrameLayout) this.target;
                final Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                frameLayout.setPadding(frameLayout.getPaddingLeft(), insets.top, frameLayout.getPaddingRight(), insets.bottom);
                // Returning CONSUMED hands child views insets that are already used up, so they do
                // not pad for the same bars again.
                return WindowInsetsCompat.CONSUMED;
            }
            case 12: {
                final LinearLayout linearLayout = (LinearLayout) this.target;
                final int requestCode = SearchQuranActivity.REQUEST_CODE;
                final Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                // Kind 12 pads all four sides, so side insets such as a landscape navigation bar
                // are applied as well.
                linearLayout.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        }
    }

    @Override
    public final boolean onCommitContent(final InputContentInfoCompat contentInfo, final int n, Bundle bundle) {
        final View view = (View) this.target;
        final int sdkInt = Build.VERSION.SDK_INT;
        // Flag bit 0x1 asks for a read-URI permission grant, which on API 25 and up must be
        // requested before the content URI is read; a failed request rejects the commit by
        // returning false.
        if (sdkInt >= 25 && (n & 0x1) != 0x0) {
            try {
                contentInfo.requestPermission();
            }
            catch (Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            final Parcelable infoParcelable = (Parcelable) contentInfo.unwrap();
            if (bundle == null) {
                bundle = new Bundle();
            }
            else {
                // The caller's extras are copied rather than modified, so adding the key below
                // leaves the caller's bundle unchanged.
                bundle = new Bundle(bundle);
            }
            // The unwrapped platform content-info object travels in the extras under this key, so
            // a receiver of the content can reach it.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", infoParcelable);
        }
        final ClipData clipData = new ClipData(contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        // Source 2 is SOURCE_INPUT_METHOD.
        final ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(bundle);
        // performReceiveContent returns the part of the payload the view did not consume, so null
        // means everything was taken and the commit counts as handled.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public final void onActivityResult(final Object o) {
        switch (this.kind) {
            case 10: {
                final StudioActivity studioActivity = (StudioActivity) this.target;
                final ActivityResult activityResult = (ActivityResult) o;
                final Intent data = activityResult.getData();
                // -1 is Activity.RESULT_OK; a cancelled result or one without an Intent goes
                // straight to clearing awaitingResult.
                if (data != null && activityResult.getResultCode() == -1) {
                    try {
                        final String stringExtra = data.getStringExtra("txt");
                        // Builds a new text layer from the returned txt extra with a fixed font,
                        // size 0.35 and clipping on; only its colour depends on the selected
                        // template.
                        final LayerConfig layerConfig = new LayerConfig();
                        final TextStyle textStyle = new TextStyle();
                        layerConfig.text = stringExtra;
                        layerConfig.transform = textStyle;
                        textStyle.fontSize = 0.35f;
                        textStyle.fontName = "30_Sarchia_Dashti";
                        textStyle.text = "a";
                        layerConfig.clipped = true;
                        final TextStyle style;
                        final String color;
                        // Only a template with no sticker, no adjustments and no text layers
                        // counts as a plain background whose colour decides the text colour; any
                        // other template gets white text.
                        if (studioActivity.motionView.getSelectedTemplate().sticker == null
                                && studioActivity.motionView.getSelectedTemplate().primaryAdjust == null
                                && studioActivity.motionView.getSelectedTemplate().secondaryAdjust == null
                                && (studioActivity.motionView.getSelectedTemplate().textLayers == null
                                || studioActivity.motionView.getSelectedTemplate().textLayers.isEmpty())) {
                            // selectedIndex is read as a packed RGB colour, and bits 16 to 23 are
                            // its red channel. For example, 0xF0A0A0 gives 240, which is above
                            // 235, so the text is black; 0x808080 gives 128 and white text.
                            final int backgroundColor = studioActivity.motionView.getSelectedTemplate().selectedIndex;
                            // very light backgrounds (or plain white) get black text
                            if ((studioActivity.motionView.getSelectedTemplate().selectedIndex >> 16 & 0xFF) > 235 || backgroundColor == 16777215) {
                                style = layerConfig.transform;
                                color = "#000000";
                            }
                            else {
                                style = layerConfig.transform;
                                color = "#ffffff";
                            }
                        }
                        else {
                            style = layerConfig.transform;
                            color = "#ffffff";
                        }
                        style.setColor(color);
                        // Hands the finished layer to a TextChangeListener for the studio. Any
                        // exception while building or adding it is printed and swallowed, so the
                        // flag below is still cleared.
                        new TextChangeListener(studioActivity).onTextAdded(stringExtra, layerConfig, null);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Cleared on every path through this branch, whether the result was used, rejected
                // or failed.
                studioActivity.awaitingResult = false;
                return;
            }
            default: {
                // Any other kind casts the returned item extra to SearchResult and forwards it to
                // the bridged activity's search-result handler.
                final ActivityBridge activityBridge = (ActivityBridge) this.target;
                final ActivityResult activityResult = (ActivityResult) o;
                final Intent data = activityResult.getData();
                if (data != null && activityResult.getResultCode() == -1) {
                    try {
                        final SearchResult searchResult = (SearchResult) data.getSerializableExtra("item");
                        activityBridge.activity.searchResultHandler.onSearchResult(searchResult);
                        // On success the method returns here. The flag line below runs when the
                        // result is not OK, has no data, or the cast or the handler throws.
                        return;
                    }
                    catch (Exception ex) {}
                }
                activityBridge.activity.awaitingResult = false;
                return;
            }
        }
    }

    @Override
    public final void apply(final int n) {
        final ExportVideoActivity exportVideoActivity = (ExportVideoActivity) this.target;
        final int defaultFlag = ExportVideoActivity.DEFAULT_FLAG;
        try {
            // 0 means success, and the share screen opens only when the activity is no longer
            // exporting; any other value shows the failed text. Exceptions from either UI call are
            // swallowed.
            if (n == 0) {
                if (!exportVideoActivity.exporting) {
                    exportVideoActivity.openShareScreen();
                }
            }
            else {
                exportVideoActivity.progressText.setText(exportVideoActivity.resources.getString(R.string.failed));
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public final Object apply(final Object o) throws Throwable {
        try {
            switch (this.kind) {
                case 2: {
                    // Kind 2 posts the request payload as gzipped JSON and turns the HTTP reply
                    // into a TransportResponse made of a status code, an optional redirect URL and
                    // a next-request delay.
                    final HttpTransport httpTransport = (HttpTransport) this.target;
                    final HttpTransport.TransportRequest transportRequest = (HttpTransport.TransportRequest) o;
                    final URL url = transportRequest.url;
                    Logging.i("CctTransportBackend", "Making request to: %s", url);
                    final HttpURLConnection httpURLConnection2 = (HttpURLConnection) transportRequest.url.openConnection();
                    // The connect timeout is fixed at 30 seconds, while the read timeout comes
                    // from the transport.
                    httpURLConnection2.setConnectTimeout(30000);
                    httpURLConnection2.setReadTimeout(httpTransport.readTimeout);
                    httpURLConnection2.setDoOutput(true);
                    // Redirects are not followed here; they go back to the caller with the
                    // Location URL below.
                    httpURLConnection2.setInstanceFollowRedirects(false);
                    httpURLConnection2.setRequestMethod("POST");
                    httpURLConnection2.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    httpURLConnection2.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection2.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection2.setRequestProperty("Accept-Encoding", "gzip");
                    final String apiKey = transportRequest.apiKey;
                    // The API key header is sent only when the request carries a key.
                    if (apiKey != null) {
                        httpURLConnection2.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // getOutputStream opens the connection, so connect failures surface inside
                    // this try. Closing the gzip stream at the end writes the gzip trailer before
                    // the response is read.
                    try (OutputStream outputStream = httpURLConnection2.getOutputStream();
                         GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                        final EncoderHolder encoderHolder = httpTransport.encoderHolder;
                        final Object payload = transportRequest.payload;
                        final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                        final JsonEncoderConfig config = encoderHolder.config;
                        final JsonValueWriter jsonValueWriter = new JsonValueWriter(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls);
                        jsonValueWriter.writeValue(payload);
                        // Flushing pushes the writer's buffered characters into the gzip stream
                        // before the try block closes it; without it the body could be cut short.
                        jsonValueWriter.jsonWriter.flush();
                    }
                    catch (ConnectException | UnknownHostException ex) {
                        // An unreachable or unknown host is reported as status 500 with no
                        // redirect and no delay, instead of throwing.
                        Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", ex);
                        return new HttpTransport.TransportResponse(500, null, 0L);
                    }
                    catch (EncodingException | IOException ex2) {
                        // Encoding failures or other I/O failures while writing the body become
                        // status 400.
                        Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", ex2);
                        return new HttpTransport.TransportResponse(400, null, 0L);
                    }
                    final int responseCode = httpURLConnection2.getResponseCode();
                    Logging.i("CctTransportBackend", "Status Code: %d", responseCode);
                    Logging.d("CctTransportBackend", "Content-Type: %s", httpURLConnection2.getHeaderField("Content-Type"));
                    Logging.d("CctTransportBackend", "Content-Encoding: %s", httpURLConnection2.getHeaderField("Content-Encoding"));
                    // For 301, 302 and 307, the Location header goes back as a URL so the caller
                    // can resend to it.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new HttpTransport.TransportResponse(responseCode, new URL(httpURLConnection2.getHeaderField("Location")), 0L);
                    }
                    if (responseCode != 200) {
                        // Any other non-200 status is passed back as it is, with no URL and a zero
                        // delay.
                        return new HttpTransport.TransportResponse(responseCode, null, 0L);
                    }
                    // The body is gunzipped only when the server labels it gzip; otherwise the raw
                    // stream is read.
                    try (InputStream inputStream = httpURLConnection2.getInputStream();
                         InputStream inputStream2 = "gzip".equals(httpURLConnection2.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream)
                                 : inputStream) {
                        // Only nextRequestMillis is taken from the parsed body.
                        final long nextRequestMillis = ResponseParser.parse(new BufferedReader(new InputStreamReader(inputStream2))).nextRequestMillis;
                        return new HttpTransport.TransportResponse(responseCode, null, nextRequestMillis);
                    }
                }
                default: {
                    // Any other kind receives an SQLiteDatabase as o and works on two tables
                    // through it.
                    final Clock clock = (Clock) this.target;
                    final SQLiteDatabase database = (SQLiteDatabase) o;
                    // Dropped-event rows are cleared first, then the upload time is set to the
                    // clock's current milliseconds, which are written straight into the SQL text.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + clock.getTime())
                            .execute();
                    return null;
                }
            }
        }
        catch (Throwable thrown) {
            // Checked exceptions, such as an IOException from getResponseCode or from reading the
            // response, leave through here unchanged, without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object execute() {
        switch (this.kind) {
            // Kind 5 returns the event store's cleanUp result, kind 4 resets the client metrics
            // and returns null, and kind 3 returns the loaded metrics.
            case 5: {
                return ((EventStore) this.target).cleanUp();
            }
            case 4: {
                ((ClientHealthMetricsStore) this.target).resetClientMetrics();
                return null;
            }
            case 3: {
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            }
            default: {
                // Any other kind reads the active transport contexts from the loader and passes
                // each one to the listener.
                final FontComponents fontComponents = (FontComponents) this.target;
                // Each active context is scheduled again, as attempt 1.
                for (final TransportContext transportContext : fontComponents.loader.loadActiveContexts()) {
                    fontComponents.listener.onItemChanged(transportContext, 1);
                }
                return null;
            }
        }
    }

    // Rethrows checked exceptions that apply(Object) cannot declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // declared RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
