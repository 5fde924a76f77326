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

import zendenex.asaloun.quranvideoeditinh.ExportVideoActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioActivity.ActivityBridge;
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
import app.share.ShareDoneFragment;
import backend.LogBatch;
import backend.ResponseParser;
import callback.IntCallback;
import datatransport.PayloadEncoding;
import encoding.EncodingException;
import graphics.Insets2;
import inputmethod.ContentCallback;
import inputmethod.ContentInfo;
import json.encoder.EncoderConfig;
import json.encoder.EncoderHolder;
import json.encoder.JsonValueWriter;
import logging.TransportLog;
import persistence.EventCounter;
import persistence.EventStore;
import persistence.SourceReader;
import runtime.FontFile;
import scheduling.ConfigurationTask;
import app.fonts.FontComponents;
import synchronization.SendTask;
import transport.HttpTransport;

/**
 * One adapter for several callback interfaces. The kind picks the branch, and each branch casts
 * target to the type it expects, so a mismatched pair fails with ClassCastException on the first
 * call.
 */
public final class ActivityResultCallback
        implements ContentCallback,
        SendTask.Step,
        EventStore.Step,
        IntCallback,
        ResultLauncher.ResultCallback,
        ActivityResultCallback2 {

    public final int kind;
    public final Object target;

    public ActivityResultCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(final View view, final WindowInsetsCompat windowInsetsCompat) {
        // Kind 12 pads all four sides from the insets. Every other kind keeps its own left and
        // right padding and takes only top and bottom. Both return CONSUMED, so child views
        // receive no insets.
        switch (this.kind) {
            default: {
                final FrameLayout frameLayout = (FrameLayout) this.target;
                final int requestCode = ShareDoneFragment.REQUEST_CODE;
                final Insets2 insets = windowInsetsCompat.getInsets(16);
                frameLayout.setPadding(frameLayout.getPaddingLeft(), insets.top, frameLayout.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            case 12: {
                final LinearLayout linearLayout = (LinearLayout) this.target;
                final int requestCode = SearchQuranActivity.REQUEST_CODE;
                final Insets2 insets = windowInsetsCompat.getInsets(16);
                linearLayout.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        }
    }

    @Override
    public final boolean onCommitContent(final ContentInfo contentInfo, final int n, Bundle bundle) {
        final View view = (View) this.target;
        final int sdkInt = Build.VERSION.SDK_INT;
        // The permission request runs only on API 25 and up and only when bit 0 of the flags is
        // set. If it throws, the content is rejected and nothing is delivered.
        if (sdkInt >= 25 && (n & 0x1) != 0x0) {
            try {
                contentInfo.info.requestPermission();
            }
            catch (Exception ex) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", ex);
                return false;
            }
            final Parcelable infoParcelable = (Parcelable) contentInfo.info.getInfoParcelable();
            // The caller's bundle is copied rather than mutated before the extra is added.
            if (bundle == null) {
                bundle = new Bundle();
            }
            else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", infoParcelable);
        }
        final ClipData clipData = new ClipData(contentInfo.info.getDescription(), new ClipData.Item(contentInfo.info.getContentUri()));
        final ContentInfoBuilder.Builder builder;
        if (sdkInt >= 31) {
            builder = new ContentInfoBuilder.Api31(clipData, 2);
        }
        else {
            builder = new ContentInfoBuilder.Compat(clipData, 2);
        }
        builder.setLinkUri(contentInfo.info.getLinkUri());
        builder.setExtras(bundle);
        // Returns true only when the view consumed all of the content, since a null remainder
        // means nothing was left over.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public final void onActivityResult(final Object o) {
        switch (this.kind) {
            case 10: {
                final StudioActivity studioActivity = (StudioActivity) this.target;
                final ActivityResult activityResult = (ActivityResult) o;
                final int requestCode = StudioActivity.REQUEST_CODE;
                final Intent data = activityResult.getData();
                // Only a result code of -1 with non-null data adds a layer. awaitingResult is
                // cleared afterwards in every case, including failures that are caught below.
                if (data != null && activityResult.getResultCode() == -1) {
                    try {
                        final String stringExtra = data.getStringExtra("txt");
                        final LayerConfig layerConfig = new LayerConfig();
                        final TextStyle textStyle = new TextStyle();
                        layerConfig.text = stringExtra;
                        layerConfig.style = textStyle;
                        textStyle.size = 0.35f;
                        textStyle.fontName = "30_Sarchia_Dashti";
                        textStyle.fontType = "a";
                        layerConfig.isText = true;
                        final TextStyle style;
                        final String color;
                        // The template background colour is consulted only when the template has
                        // no background, frame, overlay or layers. Any other template gets white
                        // text.
                        if (studioActivity.templateSelector.getSelectedTemplate().background == null
                                && studioActivity.templateSelector.getSelectedTemplate().frame == null
                                && studioActivity.templateSelector.getSelectedTemplate().overlay == null
                                && (studioActivity.templateSelector.getSelectedTemplate().layers == null
                                || studioActivity.templateSelector.getSelectedTemplate().layers.isEmpty())) {
                            final int backgroundColor = studioActivity.templateSelector.getSelectedTemplate().backgroundColor;
                            // very light backgrounds (or plain white) get black text
                            if ((studioActivity.templateSelector.getSelectedTemplate().backgroundColor >> 16 & 0xFF) > 235 || backgroundColor == 16777215) {
                                style = layerConfig.style;
                                color = "#000000";
                            }
                            else {
                                style = layerConfig.style;
                                color = "#ffffff";
                            }
                        }
                        else {
                            style = layerConfig.style;
                            color = "#ffffff";
                        }
                        style.setColor(color);
                        studioActivity.layers.addLayer(stringExtra, layerConfig, null);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                studioActivity.awaitingResult = false;
                return;
            }
            default: {
                final ActivityBridge activityBridge = (ActivityBridge) this.target;
                final ActivityResult activityResult = (ActivityResult) o;
                final Intent data = activityResult.getData();
                // A successful search result returns early and leaves awaitingResult set. It is
                // cleared only on a missing or non-OK result, or when the cast or handler throws.
                if (data != null && activityResult.getResultCode() == -1) {
                    try {
                        final SearchResult searchResult = (SearchResult) data.getSerializableExtra("item");
                        activityBridge.studio.searchResultHandler.onSearchResult(searchResult);
                        return;
                    }
                    catch (Exception ex) {}
                }
                activityBridge.studio.awaitingResult = false;
                return;
            }
        }
    }

    @Override
    public final void apply(final int n) {
        final ExportVideoActivity exportVideoActivity = (ExportVideoActivity) this.target;
        final int defaultFlag = ExportVideoActivity.DEFAULT_FLAG;
        try {
            // Zero opens the share screen, unless an export is still running. Any other value
            // shows the failure text. Exceptions from either path are dropped.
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
    public final Object apply(final Object o) {
        try {
            switch (this.kind) {
                case 2: {
                    final HttpTransport httpTransport = (HttpTransport) this.target;
                    final HttpTransport.TransportRequest transportRequest = (HttpTransport.TransportRequest) o;
                    final URL url = transportRequest.url;
                    final String safeTag = TransportLog.safeTag("CctTransportBackend");
                    if (Log.isLoggable(safeTag, 4)) {
                        Log.i(safeTag, String.format("Making request to: %s", new Object[] { url }));
                    }
                    // Anything thrown from here on outside the inner catches, such as
                    // getResponseCode or a bad Location URL, reaches the outer catch and is
                    // rethrown unchecked.
                    final HttpURLConnection httpURLConnection2 = (HttpURLConnection) transportRequest.url.openConnection();
                    httpURLConnection2.setConnectTimeout(30000);
                    httpURLConnection2.setReadTimeout(httpTransport.readTimeout);
                    httpURLConnection2.setDoOutput(true);
                    // Redirects are not followed, so 301, 302 and 307 come back to the caller with
                    // their Location URL.
                    httpURLConnection2.setInstanceFollowRedirects(false);
                    httpURLConnection2.setRequestMethod("POST");
                    httpURLConnection2.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    httpURLConnection2.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection2.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection2.setRequestProperty("Accept-Encoding", "gzip");
                    final String apiKey = transportRequest.apiKey;
                    if (apiKey != null) {
                        httpURLConnection2.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Resources close in reverse order: the GZIP stream closes first and writes
                    // its trailer before the connection stream closes.
                    try (OutputStream outputStream = httpURLConnection2.getOutputStream();
                         GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                        final EncoderHolder encoderHolder = httpTransport.encoderHolder;
                        final LogBatch payload = transportRequest.payload;
                        final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                        final EncoderConfig config = encoderHolder.config;
                        final JsonValueWriter jsonValueWriter = new JsonValueWriter(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                        jsonValueWriter.add(payload);
                        jsonValueWriter.close();
                        jsonValueWriter.jsonWriter.flush();
                    }
                    catch (ConnectException | UnknownHostException ex) {
                        TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", ex);
                        return new HttpTransport.TransportResponse(500, null, 0L);
                    }
                    catch (EncodingException | IOException ex2) {
                        TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", ex2);
                        return new HttpTransport.TransportResponse(400, null, 0L);
                    }
                    final int responseCode = httpURLConnection2.getResponseCode();
                    final String safeTag2 = TransportLog.safeTag("CctTransportBackend");
                    if (Log.isLoggable(safeTag2, 4)) {
                        Log.i(safeTag2, String.format("Status Code: %d", new Object[] { responseCode }));
                    }
                    TransportLog.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection2.getHeaderField("Content-Type"));
                    TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection2.getHeaderField("Content-Encoding"));
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new HttpTransport.TransportResponse(responseCode, new URL(httpURLConnection2.getHeaderField("Location")), 0L);
                    }
                    // Any non-redirect status other than 200 carries no URL and a
                    // nextRequestMillis of 0.
                    if (responseCode != 200) {
                        return new HttpTransport.TransportResponse(responseCode, null, 0L);
                    }
                    // The body is gunzipped only when the response header says gzip. Otherwise it
                    // is read as-is.
                    try (InputStream inputStream = httpURLConnection2.getInputStream();
                         InputStream inputStream2 = "gzip".equals(httpURLConnection2.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream)
                                 : inputStream) {
                        final long nextRequestMillis = ResponseParser.parse(new BufferedReader(new InputStreamReader(inputStream2))).nextRequestMillis;
                        return new HttpTransport.TransportResponse(responseCode, null, nextRequestMillis);
                    }
                }
                default: {
                    final EventStore eventStore = (EventStore) this.target;
                    final SQLiteDatabase database = (SQLiteDatabase) o;
                    final PayloadEncoding defaultEncoding = EventStore.DEFAULT_ENCODING;
                    // Every dropped-event row is cleared, then the upload time is stamped from the
                    // store's clock. Both statements run on the database passed in.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime())
                            .execute();
                    return null;
                }
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 5: {
                return ((EventCounter) this.target).reset();
            }
            case 4: {
                ((ConfigurationTask) this.target).worker.cancel();
                return null;
            }
            case 3: {
                return ((SourceReader) this.target).getConfigFetchHandler();
            }
            default: {
                final FontComponents fontComponents = (FontComponents) this.target;
                // Each loaded font is reported with 1 as the second argument.
                for (final FontFile fontFile : fontComponents.loader.loadAll()) {
                    fontComponents.listener.onLoaded(fontFile, 1);
                }
                return null;
            }
        }
    }

    // Rethrows checked exceptions that apply(Object) cannot declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
