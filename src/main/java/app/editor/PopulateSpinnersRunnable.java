/*
 * Fills the owner's four spinners with surah names, start and end ayah numbers for the selected
 * surah, and translation names. The adapters are built on whichever thread runs this. Only
 * attaching them to the spinners and restoring the saved positions is posted to the main looper.
 */
package app.editor;

import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

public final class PopulateSpinnersRunnable implements Runnable {
    public final QuranSetupFragment owner;
    public PopulateSpinnersRunnable(QuranSetupFragment __owner){
        owner = __owner;
    }
            @Override
            public final void run() {
                String[] surahs = owner.resources.getStringArray(R.array.sura_names);
                String[] speakers = owner.resources.getStringArray(R.array.translation_names);
                // The ayah list is numbered from 1 to the count, so position p holds ayah p+1; a
                // surah with 7 ayat gives "1" to "7".
                int ayahCount = owner.suraAyahCounts[owner.surahIndex];

                List<String> ayat = new ArrayList<>();
                for (int i = 1; i <= ayahCount; i++) {
                    ayat.add(String.valueOf(i));
                }


                final ArrayAdapter<String> surahAdapter = new ArrayAdapter<>(owner.requireContext(), R.layout.color_spinner_layout, surahs);
                surahAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Kept on the owner, unlike the surah and translation adapters, so other code can
                // reach them; both wrap the same ayat list.
                owner.fromAyaAdapter = new ArrayAdapter<>(owner.requireContext(), R.layout.color_spinner_layout, ayat);
                owner.fromAyaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                owner.toAyaAdapter = new ArrayAdapter<>(owner.requireContext(), R.layout.color_spinner_layout, ayat);
                owner.toAyaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                final ArrayAdapter<String> speakrAdapter = new ArrayAdapter<>(
                        owner.requireContext(), R.layout.color_spinner_layout, speakers);
                speakrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Spinner changes are made on the main thread by posting them to its looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        owner.surahSpinner.setAdapter(surahAdapter);
                        owner.fromAyaSpinner.setAdapter(owner.fromAyaAdapter);
                        owner.toAyaSpinner.setAdapter(owner.toAyaAdapter);
                        owner.translationSpinner.setAdapter(speakrAdapter);
                        try {
                            // Positions come from surahIndex, fromAyahIndex and toAyahIndex with
                            // animation off; an exception while selecting is printed and the
                            // adapters stay set.
                            owner.surahSpinner.setSelection(owner.surahIndex, false);
                            owner.fromAyaSpinner.setSelection(owner.fromAyahIndex, false);
                            owner.toAyaSpinner.setSelection(owner.toAyahIndex, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
