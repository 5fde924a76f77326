/*
 * Routes activity results and a cursor-reading step through one class, with kind choosing the
 * onActivityResult branch and target the object that branch casts and works on. A result is either
 * forwarded to a ResultLauncher's stored callback, used to react to a storage-permission answer,
 * or turned into a surah-name font item that is applied in the studio. apply ignores kind and
 * records each cursor row as a dropped log event on a metrics store.
 */
package app.compat;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.core.app.ActivityCompat;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.material.snackbar.Snackbar;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.ImageLoadCallback;

import app.adapter.IslamicFontAdapter;
import base.BaseActivity;
import base.BaseActivity.SettingsAction;
import app.colorpick.ResultLauncher;
import app.fonts.FontUtils;
import app.model.effect.SearchResult;

public final class CallbackAdapter
        implements Function<Object, Object, RuntimeException>,
        ResultLauncher.ResultCallback,
        androidx.activity.result.ActivityResultCallback {

    /**
     * Picks the onActivityResult branch: 3 and 2 are handled there and any other value forwards
     * the result; apply does not read it.
     */
    public final int kind;
    public final Object target;

    public CallbackAdapter(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(final Object o) {
        switch (this.kind) {
            default: {
                // The default branch forwards the raw result to the launcher's callback and does
                // nothing when none is set.
                final ResultLauncher.ResultCallback callback = ((ResultLauncher) this.target).callback;
                if (callback != null) {
                    callback.onActivityResult(o);
                }
                return;
            }
            case 3: {
                final BaseActivity baseActivity = (BaseActivity) this.target;
                final Boolean b2 = (Boolean) o;
                final int requestCode = BaseActivity.REQUEST_CODE;
                // A granted permission saves the image straight away.
                if (b2) {
                    baseActivity.saveImage();
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(baseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    final View viewById = baseActivity.findViewById(android.R.id.content);
                    if (viewById != null) {
                        final Snackbar snackbar = Snackbar.make(viewById, "\u0627\u0644\u0631\u062c\u0627\u0621 \u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u0625\u0630\u0646 \u0645\u0637\u0644\u0648\u0628 \u0627\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0645\u0639\u0631\u0636 \u0627\u0644\u0635\u0648\u0631 \u0644\u062d\u0641\u0638 \u0627\u0644\u062a\u0635\u0645\u064a\u0645.", -2);
                        final SettingsAction settingsAction = new SettingsAction(baseActivity);
                        snackbar.setAction(snackbar.getContext().getText(R.string.ok), settingsAction);
                        snackbar.show();
                    }
                }
                else {
                    // Denied with no rationale to show, so a settings hint is shown instead.
                    baseActivity.showSettingsHint("\u0627\u0644\u0631\u0641\u0636 \u0623\u0643\u062b\u0631 \u0645\u0646 \u0645\u0631\u0629 \u064a\u062c\u0639\u0644\u0643 \u062a\u0630\u0647\u0628 \u0644\u0625\u0639\u062f\u0627\u062f\u0627\u062a \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0641\u064a \u062c\u0647\u0627\u0632\u0643 \u0648\u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u0625\u0630\u0646 !");
                }
                return;
            }
            case 2: {
                final ImageLoadCallback imageLoadCallback = (ImageLoadCallback) this.target;
                final ActivityResult activityResult = (ActivityResult) o;
                final Intent h = activityResult.getData();
                if (h != null && activityResult.getResultCode() == -1) {
                    try {
                        // The font cache is dropped before the item is read, so it is cleared even
                        // when the result carries no item.
                        FontUtils.fontCache = null;
                        final SearchResult searchResult = (SearchResult) h.getSerializableExtra("item");
                        if (searchResult == null) {
                            return;
                        }
                        final int surahNumber = searchResult.surahNumber;
                        final ImageLoadCallback callback;
                        final IslamicFontAdapter.FontItem fontItem;
                        // The surah number is zero-padded to three digits for the font item name;
                        // for example, 7 gives 007 Sura, 42 gives 042 Sura and 114 gives 114 Sura.
                        if (surahNumber < 10) {
                            callback = imageLoadCallback;
                            fontItem = new IslamicFontAdapter.FontItem("00" + searchResult.surahNumber + " Sura", "i_sura_names");
                        }
                        else if (surahNumber < 100) {
                            callback = imageLoadCallback;
                            fontItem = new IslamicFontAdapter.FontItem("0" + searchResult.surahNumber + " Sura", "i_sura_names");
                        }
                        else {
                            callback = imageLoadCallback;
                            fontItem = new IslamicFontAdapter.FontItem(searchResult.surahNumber + " Sura", "i_sura_names");
                        }
                        callback.accept(fontItem);
                        final StudioActivity studioActivity = imageLoadCallback.getStudio();
                        // After the item is applied, the studio opens panel 21.
                        studioActivity.openPanel(21);
                        return;
                    }
                    catch (Exception ex2) {}
                }
                // Reached when the result is not OK, has no data, or reading or applying the item
                // throws.
                imageLoadCallback.getStudio().awaitingResult = false;
                return;
            }
        }
    }

    @Override
    public final Object apply(final Object o) {
        final ClientHealthMetricsStore eventStore = (ClientHealthMetricsStore) this.target;
        final Cursor cursor2 = (Cursor) o;
        // Each row gives an int from column 0 and a string from column 1, recorded as dropped with
        // reason MESSAGE_TOO_OLD. An empty cursor records nothing.
        while (cursor2.moveToNext()) {
            final int int1 = cursor2.getInt(0);
            final String string = cursor2.getString(1);
            eventStore.recordLogEventDropped(int1, LogEventDropped.Reason.MESSAGE_TOO_OLD, string);
        }
        return null;
    }
}
