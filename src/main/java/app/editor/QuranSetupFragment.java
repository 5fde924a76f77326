/*
 * Bottom sheet where the user picks a surah, an ayah range, an optional translation and a
 * numbering style, and which turns the chosen verses into editor layers. The surah spinner's
 * listener fills both ayah spinners from per-surah counts, and the start spinner mirrors its
 * choice onto the end spinner. The export button checks the range size and calls collectAyahs.
 * That method reads verse text from asset files through loadArabicAyahs and loadTranslationAyahs
 * and posts layer-adding tasks to the host activity's motion view. It makes one pass for the whole
 * range, or one per ayah when splitting is checked. Selections are restored from shared
 * preferences in onCreateView and written back by savePreferences on detach, and getInstance hands
 * out a single static instance that onDetach releases.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.adapter.FontNameAdapter;
import app.binding.GradientBinding;
import app.compat.ActivityResultCallback;
import app.colorpick.BillingPreferences;
import app.colorpick.ColorPrefs;
import app.fonts.FontProvider;
import app.model.effect.ElementModel;
import app.model.effect.GradientSpec;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.ActivityBridge;
import zendenex.asaloun.quranvideoeditinh.AddMediaLayerTask;
import zendenex.asaloun.quranvideoeditinh.AddTranslationLayerTask;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.TimelineRefreshTask;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SearchQuranActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.IconQuranFont;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Its state lives in public fields. The listeners below read and write them, and the whole
 * fragment is handed to the background PopulateSpinnersRunnable started in onCreateView.
 */
public class QuranSetupFragment extends BottomSheetDialogFragment {
//===========================*
//        OBJECTS
//============================
public static  QuranSetupFragment instance ;
    //===========================*
    public int[] suraAyahCounts;
    public Spinner surahSpinner, fromAyaSpinner, toAyaSpinner, translationSpinner;
    /**
     * When checked, collectAyahs makes one layer per ayah instead of one for the whole range; its
     * state is saved under isSplitAya.
     */
    public CheckBox splitAyaCheck;
    /**
     * Passed to the layer tasks on the first collectAyahs pass and then cleared, so with split
     * ayahs only the first ayah's tasks receive true.
     */
    public boolean firstRun = true;
    public RecyclerView iconList;
    public RelativeLayout setupLayout;
    public FontProvider iconSource;
    public RelativeLayout pickAyaLayout;
    public FontNameAdapter iconAdapter;
    /**
     * Translation asset names, indexed by translation spinner position minus one; position 0 means
     * no translation, which collectAyahs checks before loading one.
     */
    public String[] translationCodes = {
            "fr.hamidullah", "ur.maududi"
    };
    /**
     * Set from the ActivityBridge given to the constructor; every use casts it back to
     * ActivityBridge to reach the studio activity, and onDetach clears it.
     */
    public Host host;
    /**
     * Zero-based spinner positions restored from and saved to preferences; surahIndex also lets
     * the surah listener skip a repeated selection.
     */
    public int surahIndex, fromAyahIndex, toAyahIndex;
    /**
     * Starts at 0 and becomes -1 after the first callback of ayahListener; only from then on are
     * start-ayah selections mirrored to the end spinner.
     */
    public int ignoreSelectionFlag = 0;
    /**
     * One-shot request: when true, the next refill of the end spinner puts back the saved
     * fromAyahIndex and toAyahIndex, then clears it.
     */
    public boolean restoreSelection;
    /**
     * Set once collectAyahs has added the whole range; onDetach then skips its own mode and color
     * reset because the export path already did it.
     */
    public boolean exportDone;
    /**
     * Formats ayah numbers for the markers; created in onCreateView with the ar-EG locale, so
     * loadArabicAyahs relies on onCreateView having run.
     */
    public NumberFormat arabicNumberFormat;
    /**
     * One ElementModel per ayah produced by loadArabicAyahs; collectAyahs replaces it with a new
     * list on each pass.
     */
    public ArrayList textSegments;
    public GradientBinding binding;
    public Resources resources;
    public AdapterView.OnItemSelectedListener surahListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // A repeated report of the same position returns here, leaving the ayah spinners and
            // their selections untouched.
            if (surahIndex == surahSpinner.getSelectedItemPosition()) return;
            surahIndex = surahSpinner.getSelectedItemPosition();
            // Builds labels 1 to ayahCount as strings; a surah with 7 ayahs gives "1" through "7",
            // so spinner position p stands for ayah p + 1.
            int ayahCount = suraAyahCounts[surahIndex];
            final ArrayList<String> ayahList = new ArrayList<>();
            int i = 0;
            while (i < ayahCount) {
                ayahList.add(String.valueOf(++i));
            }
            // Adapter changes are posted to each spinner's message queue instead of applied
            // inline, so they run on the UI thread after this callback returns.
            fromAyaSpinner.post(new Runnable() {
                public void run() {
                    fromAyaAdapter.clear();
                    fromAyaAdapter.addAll(ayahList);
                    fromAyaSpinner.setAdapter(fromAyaAdapter);
                }
            });
            toAyaSpinner.post(new Runnable() {
                public void run() {
                    toAyaAdapter.clear();
                    toAyaAdapter.addAll(ayahList);
                    toAyaSpinner.setAdapter(toAyaAdapter);
                    // Restoration happens only on the first refill after restoreSelection is set,
                    // and each saved position is applied only if the new surah has that many
                    // ayahs; a saved position 9 in a surah of 7 ayahs is ignored.
                    if (restoreSelection) {
                        restoreSelection = false;
                        if (toAyahIndex < ayahList.size())
                            toAyaSpinner.setSelection(toAyahIndex, false);
                        if (fromAyahIndex < ayahList.size())
                            fromAyaSpinner.setSelection(fromAyahIndex, false);
                    }
                }
            });
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    public AdapterView.OnItemSelectedListener ayahListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                // The first callback only arms the flag, so the selection a spinner reports when
                // it first gets its items does not overwrite the end spinner; every later pick is
                // copied across unless the end spinner already shows it.
                if ((ignoreSelectionFlag == -1)) {
                    // mirror the selection on the end ayah spinner
                    if (toAyaSpinner != null && toAyaSpinner.getSelectedItemPosition() != pos) {
                        toAyaSpinner.setSelection(pos);
                    }
                } else {
                    ignoreSelectionFlag = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    public FontNameAdapter.FontNameListener iconListener = new FontNameAdapter.FontNameListener() {
        public void onItemSelected(String item) {
        }

        // Opens the studio activity's locked-feature screen through the host; does nothing once
        // onDetach has cleared host.
        public void onLimitReached() {
            if (host != null) {
                StudioActivity.showLockedFeature(((ActivityBridge) host).activity);
            }
        }
    };
    public ArrayAdapter<String> toAyaAdapter, fromAyaAdapter;
//================*
//   INITIALIZATION
//==================

    public QuranSetupFragment() {

    }

    /**
     * Stores the host, the font provider for the numbering-style list, and the resources; when res
     * is null, onCreateView stops after inflating and wires nothing.
     */
    public QuranSetupFragment(Resources res, ActivityBridge host, FontProvider iconSource) {
        this.host = host;
        this.iconSource = iconSource;
        this.resources = res;
    }

    /**
     * Synchronized lazy singleton: the arguments only matter on the first call after a detach, and
     * later calls return the existing sheet and ignore them.
     */
    public static  synchronized QuranSetupFragment getInstance(Resources res, ActivityBridge host, FontProvider iconSource) {
        if(instance == null) {
            instance = new QuranSetupFragment(res, host, iconSource);
        }
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Closing the sheet without finishing an export applies the same activity mode and color
        // that the end of collectAyahs sets.
        if (!this.exportDone && (this.host != null)) {
            final StudioActivity h = ((ActivityBridge) this.host).activity;
            h.mode = 21;
            int videoColor = 0xFF2B2B2B;
            h.applyColor(videoColor);
        }
        // Wrapped so that a failure while saving, such as spinners that were never created because
        // onCreateView returned early, does not skip the cleanup below.
        try {
            savePreferences();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Releases the listeners, host and list adapter, and clears instance so getInstance builds
        // a fresh sheet next time.
        this.ayahListener = null;
        this.surahListener = null;
        this.host = null;
        this.iconAdapter = null;
        if (iconList != null) {
            this.iconList.setAdapter(null);
            this.iconList = null;
        }
        this.iconListener = null;
        instance = null;
        if(this.binding != null) {
            ((RelativeLayout) this.binding.container).removeAllViews();
            this.binding = null;
        }
    }

    /**
     * Adds layers for ayahs currentAyah to toAyah of surah, all numbers one-based. Without split
     * it runs once with lastAyah equal to toAyah. With split it handles only currentAyah and calls
     * itself with currentAyah + 1 until currentAyah reaches toAyah. For ayahs 5 to 7 with split,
     * that is three passes, each posting one media layer task and, when a translation is chosen,
     * one translation layer task. Exceptions are printed and end the run.
     */
    public final void collectAyahs(final int currentAyah, final int toAyah, final int surah) {
        try {
            final Host mHost = this.host;
            // A fresh list per pass means the media task posted for one ayah keeps its own
            // segments while the next recursive pass fills a new list.
            textSegments = new ArrayList(); // clear every time
            // Without "split per ayah" the whole range goes into one layer (and one translation layer).
            final int lastAyah = splitAyaCheck == null || splitAyaCheck.isChecked() ? currentAyah : toAyah;
            String quran = loadArabicAyahs(String.valueOf(surah), String.valueOf(currentAyah), String.valueOf(lastAyah));
            ActivityBridge parent1 = (ActivityBridge) mHost;
            ArrayList arg = textSegments;
            boolean isFirstRun = firstRun;
            // The layer tasks run later on the motion view's queue, carrying the text and segment
            // list built in this pass.
            parent1.activity.motionView.post(new AddMediaLayerTask(parent1, quran, arg, isFirstRun));
            // Translation spinner position 0 means no translation; any other position selects
            // translationCodes[position - 1] inside loadTranslationAyahs.
            if (translationSpinner.getSelectedItemPosition() > 0) {
                String trans = loadTranslationAyahs(String.valueOf(surah), String.valueOf(currentAyah), String.valueOf(lastAyah));
                ActivityBridge parent2 = ((ActivityBridge) this.host);
                boolean isFirstRun2 = firstRun;
                parent2.activity.motionView.post(new AddTranslationLayerTask(parent2, trans, isFirstRun2));
            }
            // not first adding
            firstRun = false;
            final Host currentHost = this.host;
            // With a host present, the run finishes when this pass reached toAyah. With split
            // unchecked that is the first pass, and a start ayah above the end ayah also finishes
            // after one pass.
            if (currentHost != null && lastAyah >= toAyah) {
                // The one-based values written here are replaced by zero-based spinner positions
                // when savePreferences runs on detach.
                this.instance.fromAyahIndex = currentAyah;
                this.instance.toAyahIndex = currentAyah;
                this.instance.surahIndex = surah;
                // Set before dismiss so that onDetach does not repeat the mode and color reset
                // done just below.
                exportDone = true;
                // back to editor
                final ActivityBridge Bridge = ((ActivityBridge) currentHost);
                Bridge.activity.mode = 21;
                int videoColor = 0xFF2B2B2B;
                Bridge.activity.applyColor(videoColor);
                // The timeline refresh is posted only when the activity has a timeline view.
                if (Bridge.activity.timeLineView != null)
                    Bridge.activity.motionView.post(new TimelineRefreshTask(Bridge));
                Dialog dialog = getDialog();
                if (dialog instanceof BottomSheetDialog) {
                    BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
                    boolean hideable = sheetDialog.getBehavior().isHideable();
                }
                // Dismissing leads to onDetach, which saves the selections and releases the sheet.
                this.dismiss();

            } else {
                // next loop
                collectAyahs(currentAyah + 1, toAyah, surah);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the quran-simple asset line by line for surah suraIndex, starting at ayah ayahIndex.
     * It returns the trimmed text of the ayahs up to toAyahIndex with a number marker after each,
     * and adds one ElementModel per ayah to textSegments. Lines are expected in order, so after a
     * match the target moves to the next ayah and the next line is tested. If the file ends before
     * toAyahIndex is reached, the loop exits with line null and null is returned; on an
     * IOException the last line read is returned.
     */
    public final String loadArabicAyahs(String suraIndex, String ayahIndex, String toAyahIndex) {
        String line = null;
        try {
            // Fill and stroke styles read from the color preferences are applied to every ayah's
            // model.
            final GradientSpec fillGP = ColorPrefs.getLastColorIcon(requireContext());
            final GradientSpec strokeGP = ColorPrefs.getColorNumber(requireContext());
            InputStream inputStream = requireContext().getAssets().open("quran/quran-simple.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            // determine the beginning and the end
            int toAyedIndex = Integer.parseInt(toAyahIndex);
            while ((line = reader.readLine()) != null) {
                // Each line starts with "surah|ayah|", so the prefix length is the two digit
                // counts plus two separators. For surah "2" and ayah "25" the prefix is 5
                // characters: "2|25|..." splits to 2 and 25 and matches, while "2|255|..." gives 2
                // and 255 and does not. A line shorter than the prefix throws
                // StringIndexOutOfBoundsException, which is not an IOException and reaches the
                // caller.
                final int suraAyedCount = ayahIndex.length() + suraIndex.length() + 2;
                final String[] split = line.substring(0, suraAyedCount).split("\\|");
                if (split[0].equals(suraIndex) && split[1].equals(ayahIndex)) {
                    int ayedIndex = Integer.parseInt(ayahIndex);
                    // One model per matched ayah, named after the selected numbering style; the
                    // branch chosen below fills its fields.
                    ElementModel model = new ElementModel(-1,iconAdapter.getSelectedName());
                    String substring = line.substring(suraAyedCount) + " ";
                    // the ayah number is appended after the text, its marker depends on the selected icon
                    if (iconAdapter.getSelectedName().equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a") || iconAdapter.getSelectedName().equals("كتاب")) {
                        final String serialNumberString = arabicNumberFormat.format(ayedIndex);
                        int start = (1 + serialNumberString.length());
                        stringBuilder.append(substring);
                        stringBuilder.append("۝");
                        stringBuilder.append(serialNumberString);
                        if (iconAdapter.getSelectedName().equals("كتاب")) {
                            model.scale = 1.3755151f;
                        }
                        model.flag();
                        int end = (stringBuilder.length()) ;
                        model.width = (end - start);
                        model.height = (stringBuilder.length());
                    }
                    else if (iconAdapter.getSelectedName().equals("في القرآن")) {
                        model.flag();
                        final String serialNumberString = arabicNumberFormat.format(ayedIndex);
                        // Here the number is wrapped in two bracket characters, so the suffix
                        // length is the digit count plus two and width lands on the opening
                        // bracket.
                        int nameLength = 2 + serialNumberString.length();
                        stringBuilder.append(substring);
                        stringBuilder.append("﴿");
                        stringBuilder.append(serialNumberString);
                        stringBuilder.append("﴾");
                        model.scale = 0.68775755f;
                        model.hidden = true;

                        model.width = (stringBuilder.length() - nameLength);
                        model.height = (stringBuilder.length()) ;
                    }
                    else if (iconAdapter.getSelectedName().equals("نور الهدى") || iconAdapter.getSelectedName().equals("خط القرآن طه")) {
                        model.flag();
                        StringBuilder serialNumberString = new StringBuilder(arabicNumberFormat.format(ayedIndex));
                        int start = serialNumberString.length() + 1;
                        stringBuilder.append(substring);
                        stringBuilder.append("۝");
                        stringBuilder.append(serialNumberString);
                        model.scale =
                                iconAdapter.getSelectedName().equals("خط القرآن طه") ? 0.82051146f : 0.78600866f;
                        model.width = (stringBuilder.length() - start);
                        model.height = (stringBuilder.length()) ;
                    }
                    else if (iconAdapter.getSelectedName().equals("قالون")) {
                        model.flag();
                        StringBuilder serialNumberString = new StringBuilder(arabicNumberFormat.format(ayedIndex));
                        int start =  2 + serialNumberString.length();
                        stringBuilder.append(substring);
                        // The marker here is two characters, an apostrophe and a letter, which is
                        // why start counts the digits plus two.
                        stringBuilder.append("'ا");
                        stringBuilder.append(serialNumberString);
                        model.scale = 1.4545455f;
                        model.width = (stringBuilder.length() - start);
                        model.height = (stringBuilder.length()) ;
                    }
                    else if (iconAdapter.getSelectedName().equals("نستعليق")) {
                        model.flag();
                        StringBuilder serialNumberString = new StringBuilder(arabicNumberFormat.format(ayedIndex));
                        int start = 2 + serialNumberString.length();
                        stringBuilder.append(substring);
                        stringBuilder.append("'ا");
                        stringBuilder.append(serialNumberString);
                        model.scale = 1.3755151f;
                        model.width = (stringBuilder.length() - start);
                        model.height = (stringBuilder.length()) ;
                    }
                    // Circle
                    else if (iconAdapter.getSelectedName().equals("CIRCLE")) {
                        model.flag();
                        // The shape styles differ only in layerIndex, 1 to 5 here and 6 to 9 in
                        // the start-shape group below; each sets the same text, tag "q",
                        // two-letter marker and scale.
                        model.layerIndex = 1;
                        model.text = "نور الهدى";
                        model.tag = "q";
                        StringBuilder serialNumberString = new StringBuilder(arabicNumberFormat.format(ayedIndex));
                        int start = (serialNumberString.length()) + 2;
                        stringBuilder.append(substring);
                        stringBuilder.append("اا");
                        stringBuilder.append(serialNumberString);
                        model.scale = 0.78600866f;
                        model.width = (stringBuilder.length() - start);
                        model.height = (stringBuilder.length()) ;
                    }
                    else if (iconAdapter.getSelectedName().equals("CIRCLE_OUTLINE")) {
                        model.flag();
                        model.layerIndex = 2;
                        model.text = "نور الهدى";
                        model.tag = "q";
                        StringBuilder serialNumberString = new StringBuilder(arabicNumberFormat.format(ayedIndex));
                        int start = (serialNumberString.length()) + 2;
                        stringBuilder.append(substring);
                        stringBuilder.append("اا");
                        stringBuilder.append(serialNumberString);
                        model.scale = 0.78600866f;
                        model.width = (stringBuilder.length() - start);
                        model.height = (stringBuilder.length()) ;
                    }
                    else if (iconAdapter.getSelectedName().equals("RECT")) {
                        model.flag();
                        model.layerIndex = (3);
                        model.text = "نور الهدى";
                        model.tag = "q";
                        StringBuilder serialNumberString = new StringBuilder(arabicNumberFormat.format(ayedIndex));
                        int start = (serialNumberString.length()) + 2;
                        stringBuilder.append(substring);
                        stringBuilder.append("اا");
                        stringBuilder.append(serialNumberString);
                        model.scale = 0.78600866f;
                        model.width = (stringBuilder.length() - start);
                        model.height = (stringBuilder.length()) ;
                    }
                    else if (iconAdapter.getSelectedName().equals("RECT_ROUND")) {
                        model.flag();
                        model.layerIndex = (4);
                        model.text = "نور الهدى";
                        model.tag = "q";
                        StringBuilder serialNumberString = new StringBuilder(arabicNumberFormat.format(ayedIndex));
                        int start = (serialNumberString.length()) + 2;
                        stringBuilder.append(substring);
                        stringBuilder.append("اا");
                        stringBuilder.append(serialNumberString);
                        model.scale = (0.78600866f);
                        model.width = (stringBuilder.length() - start);
                        model.height = (stringBuilder.length()) ;
                    }
                    else if (iconAdapter.getSelectedName().equals("RECT_OUTLINE")) {
                        model.flag();
                        model.layerIndex = (5);
                        model.text = "نور الهدى";
                        model.tag = "q";
                        StringBuilder serialNumberString = new StringBuilder(arabicNumberFormat.format(ayedIndex));
                        int start = (serialNumberString.length()) + 2;
                        stringBuilder.append(substring);
                        stringBuilder.append("اا");
                        stringBuilder.append(serialNumberString);
                        model.scale = 0.78600866f;
                        model.width = (stringBuilder.length() - start);
                        model.height = (stringBuilder.length());
                    }
                    else if (iconAdapter.getSelectedName().equals("UNROUND_START_fill")
                            ||iconAdapter.getSelectedName().equals("ROUND_START_fill")
                            || iconAdapter.getSelectedName().equals("ROUND_START_stroke")
                            ||iconAdapter.getSelectedName().equals("UNROUND_START_stroke")) {
                        model.flag();
                        int fontId;
                        // Maps each of the four start-shape names to its own layerIndex.
                        switch (iconAdapter.getSelectedName()) {
                            case "ROUND_START_fill":
                                fontId = 8;
                                break;
                            case "ROUND_START_stroke":
                                fontId = 9;
                                break;
                            case "UNROUND_START_fill":
                                fontId = 6;
                                break;
                            case "UNROUND_START_stroke":
                                fontId = 7;
                                break;
                            default:
                                fontId = 9;
                        }
                        model.layerIndex = (fontId);
                        model.text = "نور الهدى";
                        model.tag = "q";
                        StringBuilder serialNumberString = new StringBuilder(arabicNumberFormat.format(ayedIndex));
                        int start = (serialNumberString.length()) + 2;
                        stringBuilder.append(substring);
                        stringBuilder.append("اا");
                        stringBuilder.append(serialNumberString);
                        model.scale = 0.78600866f;
                        model.width = (stringBuilder.length() - start);
                        model.height = (stringBuilder.length()) ;
                    }
                    // khat Waresh, Hafs
                    else if (iconAdapter.getSelectedName().equals("خط ورش") || iconAdapter.getSelectedName().equals("خط حفص")) {
                        model.flag();
                        stringBuilder.append(substring);
                        // Here the ayah number becomes a single character whose code is 0xfbff
                        // plus the number, so ayah 3 gives U+FC02 and width is the length minus
                        // that one character.
                        stringBuilder.append((char) (ayedIndex + 0xfbff));
                        model.width = (stringBuilder.length() - 1);
                        model.scale = 1.3755151f;
                        model.height = (stringBuilder.length());
                    }
                    // default paragraph
                    else {
                        // The fallback style appends the same single-character number but leaves
                        // width and height unset.
                        model.flag();
                        stringBuilder.append(substring);
                        stringBuilder.append((char) (ayedIndex + 0xfbff));
                        model.scale = 1.3755151f;
                    }
                    model.setFillStyle(fillGP);
                    // Without a saved stroke style the model keeps whatever stroke its constructor
                    // set.
                    if (strokeGP != null)
                        model.strokeStyle = strokeGP;
                    // kind is the number of space-separated pieces in the whole builder minus one.
                    // After a first ayah "a b" followed by its marker and number, the pieces are
                    // a, b and the marker with its number, so kind is 2.
                    model.kind = stringBuilder.toString().split(" ").length - 1;
                    textSegments.add(model);
                    // Past the last requested ayah the joined text is returned; otherwise a space
                    // separates it from the next ayah and the target moves on by one. For ayahs
                    // "5" to "6": after 5 the target becomes "6", and after 6 the index 7 exceeds
                    // 6 and the method returns.
                    if (++ayedIndex > toAyedIndex) {
                        return stringBuilder.toString().trim();
                    } else {
                        // treat multi ayas
                        stringBuilder.append(" ");
                        ayahIndex = String.valueOf(ayedIndex);
                    }
                }
            }

            reader.close();
            inputStream.close();
        } catch (IOException e) {
            return line;
        }
        return line;
    }

    /**
     * Runs the same scan as loadArabicAyahs over the translation file picked by the translation
     * spinner, joining plain text with single spaces and adding no markers or models. Position 1
     * reads quran/fr.hamidullah.txt and position 2 reads quran/ur.maududi.txt. Position 0 would
     * index -1 and throw, so callers check the position first. Returns null if the file ends
     * before toAyahIndex; on an IOException it prints the exception and returns the last line
     * read.
     */
    public final String loadTranslationAyahs(String suraIndex, String ayahIndex, String toAyahIndex) {
        String line = null;
        try {
            InputStream inputStream = requireContext().getAssets().open("quran/" + translationCodes[translationSpinner.getSelectedItemPosition() - 1] + ".txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                int suraAyedCount = ayahIndex.length() + suraIndex.length() + 2;
                final String[] split = line.substring(0, suraAyedCount).split("\\|");
                if (split[0].equals(suraIndex) && split[1].equals(ayahIndex)) {
                    // A single trailing semicolon is stripped before the text after the prefix is
                    // taken.
                    if (line.charAt(line.length() - 1) == ';')
                        line = line.substring(0, line.length() - 1);
                    int ayedIndex = Integer.parseInt(ayahIndex);
                    // determine the beginning and the end
                    int toAyedIndex = Integer.parseInt(toAyahIndex);
                    stringBuilder.append(line.substring(suraAyedCount));
                    if (++ayedIndex > toAyedIndex) {
                        ayahIndex = stringBuilder.toString().trim();
                        return ayahIndex;
                    } else {
                        // treat multi ayas
                        stringBuilder.append(" ");
                        ayahIndex = String.valueOf(ayedIndex);
                    }
                }
            }
            reader.close();
            inputStream.close();
        } catch (IOException e) {
            System.out.println(e);
        }
        return line;
    }

    /**
     * Copies the zero-based spinner positions into the index fields and stores them under
     * state_quran_ar. The split checkbox is stored with them, and four flags are always written as
     * false. The selected style index goes to ActPreference. Each value uses its own editor and
     * apply call, and onCreateView reads the same keys back, so the key names must stay in step.
     */
    public final void savePreferences() {
        surahIndex = surahSpinner.getSelectedItemPosition();
        fromAyahIndex = fromAyaSpinner.getSelectedItemPosition();
        toAyahIndex = toAyaSpinner.getSelectedItemPosition();
        // sharing data
        Context context = requireContext();
        boolean isSplit = splitAyaCheck.isChecked();
        if (context != null) {
            SharedPreferences state = context.getSharedPreferences("state_quran_ar", 0);
            state.edit().putInt("selectSurah", surahIndex).apply();
            state.edit().putInt("select_from_ayah", fromAyahIndex).apply();
            state.edit().putInt("select_to_ayah", toAyahIndex).apply();
            state.edit().putBoolean("isSplitAya", isSplit).apply();
            state.edit().putBoolean("bismilah", false).apply();
            state.edit().putBoolean("address", false).apply();
            state.edit().putBoolean("translation", false).apply();
            state.edit().putBoolean("aodh_b_allah", false).apply();
        }
        // sharing icon_quran
        if (iconAdapter != null) {
            Context iconContext = requireContext();
            // Only the selected index is saved; onCreateView passes it back to the adapter as the
            // initial selection.
            int IconQuranID = iconAdapter.selectedIndex;
            SharedPreferences settings = iconContext.getSharedPreferences("ActPreference", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("PREF_IconQuran", IconQuranID);
            editor.apply();
        }
    }

    /**
     * Builds the exception thrown for an absent view, naming the view by its resource name.
     */
    private static NullPointerException missingView(View parent, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(id)));
    }

    /**
     * Inflates the sheet and fails fast through missingView if any required view is absent. Then,
     * when resources were supplied, it finds the spinners, restores saved selections, starts the
     * background spinner loader and wires the buttons and the style list.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quran, container, false);
        // every required view of the layout must be present
        if ((ImageButton) ViewFinder.find(view, R.id.btn_export) == null)
            throw missingView(view, R.id.btn_export);
        if ((ImageButton) ViewFinder.find(view, R.id.btn_search) == null)
            throw missingView(view, R.id.btn_search);
        LinearLayout addQuranLayout = (LinearLayout) ViewFinder.find(view, R.id.layout_add_quran);
        if (addQuranLayout == null)
            throw missingView(view, R.id.layout_add_quran);
        if ((RelativeLayout) ViewFinder.find(view, R.id.layout_pick_aya) == null)
            throw missingView(view, R.id.layout_pick_aya);
        View setupView = ViewFinder.find(view, R.id.layout_setup);
        if (setupView == null)
            throw missingView(view, R.id.layout_setup);
        if ((ImageButton) ViewFinder.find(setupView, R.id.btn_done) == null)
            throw missingView(setupView, R.id.btn_done);
        if ((CheckBox) ViewFinder.find(setupView, R.id.checkbox_split_aya) == null)
            throw missingView(setupView, R.id.checkbox_split_aya);
        if ((LinearLayout) ViewFinder.find(setupView, R.id.ly_split_aya_ar) == null)
            throw missingView(setupView, R.id.ly_split_aya_ar);
        if ((RecyclerView) ViewFinder.find(setupView, R.id.rv_icone_quran) == null)
            throw missingView(setupView, R.id.rv_icone_quran);
        if ((TextCustumFont) ViewFinder.find(setupView, R.id.tv_split_aya) == null)
            throw missingView(setupView, R.id.tv_split_aya);
        RelativeLayout setupRoot = (RelativeLayout) setupView;
        if ((IconQuranFont) ViewFinder.find(view, R.id.setup) == null)
            throw missingView(view, R.id.setup);
        if ((Spinner) ViewFinder.find(view, R.id.spinner_from_aya) == null)
            throw missingView(view, R.id.spinner_from_aya);
        if ((Spinner) ViewFinder.find(view, R.id.spinner_surah) == null)
            throw missingView(view, R.id.spinner_surah);
        if ((Spinner) ViewFinder.find(view, R.id.spinner_to_aya) == null)
            throw missingView(view, R.id.spinner_to_aya);
        if ((Spinner) ViewFinder.find(view, R.id.spinner_translation) == null)
            throw missingView(view, R.id.spinner_translation);
        if ((RelativeLayout) ViewFinder.find(view, R.id.toolbar) == null)
            throw missingView(view, R.id.toolbar);
        RelativeLayout rootLayout = (RelativeLayout) view;
        // onDetach later removes all children of binding.container and drops the binding.
        this.binding = new GradientBinding(rootLayout, addQuranLayout);
        // A sheet built with the no-argument constructor has no resources, so it shows only the
        // inflated layout, with no spinners filled and no buttons wired.
        if (this.resources == null)
            return rootLayout;
        setupLayout = ((RelativeLayout) view.findViewById(R.id.layout_setup));
        pickAyaLayout = ((RelativeLayout) view.findViewById(R.id.layout_pick_aya));
        this.suraAyahCounts = this.getResources().getIntArray(R.array.sura_count);
        this.surahSpinner = (((Spinner) view.findViewById(R.id.spinner_surah)));
        this.translationSpinner = (Spinner) view.findViewById(R.id.spinner_translation);
        this.surahSpinner.setOnItemSelectedListener(surahListener);
        ///
        this.fromAyaSpinner = (((Spinner) view.findViewById(R.id.spinner_from_aya)));
        this.toAyaSpinner = (Spinner) view.findViewById(R.id.spinner_to_aya);
        // Only the start spinner gets ayahListener; the end spinner follows it through the
        // mirroring but can still be changed on its own.
        this.fromAyaSpinner.setOnItemSelectedListener(ayahListener);
        // Saved zero-based positions, read before the loader thread below is started; on first use
        // each falls back to position 0.
        surahIndex = requireContext().getSharedPreferences("state_quran_ar", 0).getInt("selectSurah", 0);
        fromAyahIndex = requireContext().getSharedPreferences("state_quran_ar", 0).getInt("select_from_ayah", 0);
        toAyahIndex = requireContext().getSharedPreferences("state_quran_ar", 0).getInt("select_to_ayah", 0);
        arabicNumberFormat = NumberFormat.getInstance(new Locale("ar", "EG"));
        PopulateSpinnersRunnable quranTextLoader = new PopulateSpinnersRunnable(this);
        // Spinner contents are loaded off the UI thread by PopulateSpinnersRunnable, which
        // receives this fragment.
        new Thread(quranTextLoader).start();
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    ActivityBridge Bridge = (ActivityBridge) host;
                    // Switches the activity mode and launches the search screen, with the result
                    // handled by an ActivityResultCallback built from 11 and the bridge.
                    Bridge.activity.setMode(80);
                    Intent intent = new Intent(Bridge.activity, SearchQuranActivity.class);
                    Bridge.activity.resultLauncher.launch(intent, new ActivityResultCallback(11, Bridge));
                }
            }
        });
        view.findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuranSetupFragment.this.host != null) {
                    // Spinner positions are zero-based, so one is added to get ayah and surah
                    // numbers.
                    int fromAyah = fromAyaSpinner.getSelectedItemPosition() + 1;
                    int toAyah = toAyaSpinner.getSelectedItemPosition() + 1;
                    final int surah = surahSpinner.getSelectedItemPosition() + 1;
                    // limitation
                    if ((toAyah > fromAyah && (toAyah - fromAyah) > 20)) {
                        ActivityBridge Bridge = (ActivityBridge) host;
                        Resources activityResources = Bridge.activity.resources;
                        if (activityResources != null) {
                            String limit = activityResources.getString(R.string.limitation_aya);
                            Bridge.activity.showMessage(limit);
                        }
                        return;
                    }
                    collectAyahs(fromAyah, toAyah, surah);
                }
            }
        });
        view.findViewById(R.id.setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setup panel replaces the pick panel; pick is made INVISIBLE here, so it
                // keeps its space, and the done button makes setup GONE again.
                setupLayout.setVisibility(View.VISIBLE);
                pickAyaLayout.setVisibility(View.INVISIBLE);
            }
        });
        view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupLayout.setVisibility(View.GONE);
                pickAyaLayout.setVisibility(View.VISIBLE);
            }
        });
        iconList = ((RecyclerView) view.findViewById(R.id.rv_icone_quran));
        iconList.setHasFixedSize(true);
        // use a linear layout manager
        iconList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true));
        iconList.setItemViewCacheSize(20);
        // enable optimizations
        iconList.setDrawingCacheEnabled(true);
        iconList.setItemAnimator(null);
        iconList.setDrawingCacheQuality(1048576);
        ArrayList fontNames = FontProvider.getSpecialFontNames();
        // Saved style index, also given to the adapter as its initial selection.
        int idx = requireContext().getSharedPreferences("ActPreference", 0).getInt("PREF_IconQuran", 0);
        // The adapter's first argument is true when the pro state is not unlocked.
        final boolean canUse = !BillingPreferences.isProUnlocked(requireContext());
        iconAdapter = new FontNameAdapter(canUse, iconSource, idx, fontNames, iconListener);
        iconList.setAdapter(iconAdapter);
        // Indices above 1 scroll two positions earlier, so saved index 5 scrolls to 3, while 0 and
        // 1 scroll to themselves.
        if (idx > 1) {
            idx -= 2;
        }
        iconList.scrollToPosition(idx);
        ((TextView) view.findViewById(R.id.tv_split_aya)).setText(resources.getString(R.string.add_splited_aya));
        splitAyaCheck = (view.findViewById(R.id.checkbox_split_aya));
        // Restores the split checkbox saved as isSplitAya, unchecked by default.
        boolean isSplit = (requireContext().getSharedPreferences("state_quran_ar", 0).getBoolean("isSplitAya", false));
        splitAyaCheck.setChecked(isSplit);
        ((LinearLayout) view.findViewById(R.id.ly_split_aya_ar)).setOnClickListener(new CheckToggleListener(this));
        return view;
    }

    /**
     * Empty marker type for the host; ActivityBridge must implement it, since the constructor
     * assigns an ActivityBridge to a field of this type, and every use casts back to
     * ActivityBridge.
     */
    public interface Host {

    }
}
