package app.editor;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Fills the Quran sheet's lists off the main thread: the suras, and the translations whose text
 * ships under assets/quran. On the main thread it then selects the saved sura; the sura listener
 * fills the verse lists and puts back the saved verses.
 */
public final class QuranTextLoader implements Runnable {
    public final QuranSetupFragment fragment;

    public QuranTextLoader(QuranSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final Context context = fragment.getContext();
        if (context == null || fragment.resources == null) {
            return;
        }
        String[] suraNames = fragment.resources.getStringArray(R.array.sura_names);
        final ArrayList<String> suras = new ArrayList<>();
        for (int i = 0; i < suraNames.length; i++) {
            suras.add((i + 1) + ". " + suraNames[i]);
        }
        final ArrayList<String> codes = new ArrayList<>();
        final ArrayList<String> translations = new ArrayList<>();
        translations.add(fragment.resources.getString(R.string.no_translation));
        for (String code : fragment.translationCodes) {
            try {
                InputStream in = context.getAssets().open("quran/" + code + ".txt");
                in.close();
                codes.add(code);
                int dot = code.indexOf('.');
                translations.add(new Locale(code.substring(0, dot)).getDisplayLanguage() + " (" + code.substring(dot + 1) + ")");
            } catch (IOException e) {
                // This translation does not ship with the app.
            }
        }
        if (fragment.surahSpinner == null) {
            return;
        }
        fragment.surahSpinner.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.surahSpinner == null || fragment.translationSpinner == null) {
                    return;
                }
                fragment.translationCodes = codes.toArray(new String[0]);
                fragment.fromAyaAdapter = newAdapter(context, new ArrayList<String>());
                fragment.toAyaAdapter = newAdapter(context, new ArrayList<String>());
                fragment.translationSpinner.setAdapter(newAdapter(context, translations));
                fragment.surahSpinner.setAdapter(newAdapter(context, suras));
                int saved = Math.max(0, Math.min(fragment.surahIndex, suras.size() - 1));
                // -1 makes the sura listener fill the verse lists for the saved sura too.
                fragment.surahIndex = -1;
                fragment.restoreSelection = true;
                fragment.surahSpinner.setSelection(saved, false);
            }
        });
    }

    public static ArrayAdapter<String> newAdapter(Context context, ArrayList<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }
}
