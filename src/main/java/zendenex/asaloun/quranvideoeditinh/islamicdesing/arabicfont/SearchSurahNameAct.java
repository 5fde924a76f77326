/*
 * Lets the user pick a surah by typing either its number or part of its name, and returns the
 * chosen result to the caller. Each text change clears the adapter, then either posts one
 * number-based task or scans the string array of surah names with a reusable pattern matcher and
 * posts a task for each matching index. Both kinds of task are posted to the results list, so they
 * run after the current change is handled. A tap on a result hides the keyboard, puts the item in
 * the result intent as the "item" extra and finishes with RESULT_OK.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SurahSearchAdapter;
import base.BaseActivity;
import app.editor.SearchResultListener;
import app.ui.events.PaddingInsetsListener;
import app.ui.events.SurahResultTask;
import app.ui.events.SurahSelectTask;
import app.fonts.FontUtils;
import helper.SplitTextBinding;
import app.model.effect.SearchResult;
import app.colorpick.AppHolder;
import app.colorpick.StudioUtils;

import zendenex.asaloun.quranvideoeditinh.R;


import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

public class SearchSurahNameAct extends BaseActivity {

    public SurahSearchAdapter searchAdapter;
    public RecyclerView resultsRecycler;
    public OnBackPressedCallback backPressedCallback;
    public EditText searchField;
    public SearchResultListener surahClickListener;
    public SplitTextBinding textSearcher;
    public String[] surahNames;

    public final static int defaultCode = 0;


    public SearchSurahNameAct() {

        this.surahClickListener = new SearchResultListener() {
            @Override
            public final void onSearchResult(SearchResult item) {
                hideKeyboard(SearchSurahNameAct.this);
                Intent intent = new Intent();
                intent.putExtra("item", item);
                // -1 is Activity.RESULT_OK, which tells the caller a surah was chosen; back press
                // and the back button finish without setting a result.
                SearchSurahNameAct.this.setResult(-1, intent);
                SearchSurahNameAct.this.finish();
            }
        };

        this.backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                SearchSurahNameAct.this.finish();
            }
        };

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= 29) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
        setContentView(R.layout.activity_search_quran);
        // All wiring happens only when StudioUtils.isScreenOn reports true; otherwise the layout
        // is shown with no listeners or adapter.
        if (StudioUtils.isScreenOn(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= 29) {
                LinearLayout studioLayout = findViewById(R.id.root_studio);
                PaddingInsetsListener paddingListener = new PaddingInsetsListener(studioLayout, 1);
                ViewCompat.setOnApplyWindowInsetsListener(studioLayout, paddingListener);
            }
            overridePendingTransition(0, 0);
            setupActivity();
            getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
            // Hint text and typeface come from the context returned by AppHolder, while the surah
            // names below are read from this activity's own resources.
            Resources resources = AppHolder.getContext(getApplicationContext()).getResources();
            findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    hideKeyboard(SearchSurahNameAct.this);
                    SearchSurahNameAct.this.finish();


                }
            });

            this.surahNames = getResources().getStringArray(R.array.sura_names);

            this.searchField = (EditText) findViewById(R.id.edt_search_quran);
            this.searchField.setHint(resources.getString(R.string.hint_search_name_surah));
            this.searchField.setTypeface(FontUtils.getTypeface(getApplicationContext(), resources));
            // Focus goes to the search field first so the forced soft keyboard opens ready for
            // input.
            this.searchField.requestFocus();
            try {
                ((InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 3 is EditorInfo.IME_ACTION_SEARCH; the search key only hides the keyboard,
                    // since results already update as the text changes.
                    if (actionId == 3) {
                        hideKeyboard(SearchSurahNameAct.this);
                        return true;
                    }
                    return false;
                }
            });
            this.searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public final void afterTextChanged(Editable editable) {
                    // Empty text and a text of exactly one space are ignored and leave the
                    // previous results showing.
                    if (editable != null && editable.toString().length() > 0 && !editable.toString().equals(" ")) {
                        String textSearch = editable.toString().trim();
                        if (SearchSurahNameAct.this.textSearcher == null) {
                            SearchSurahNameAct.this.textSearcher = new SplitTextBinding();
                        }
                        // Old results are cleared before new tasks are posted, so a list from the
                        // previous text never mixes with the new one.
                        if (SearchSurahNameAct.this.searchAdapter != null) {
                            SearchSurahNameAct.this.searchAdapter.clearItems();
                        }
                        // Quotes are removed after trimming, so an input such as "\"12\"" still
                        // parses as the number 12.
                        textSearch = textSearch.replace("\"", "");
                        boolean isSurahNameTokenDefault = false;
                        // A number selects the surah directly; any other text is matched against the names
                        try {
                            // Text such as "36" parses and posts one SurahResultTask with {36};
                            // text such as "Ya" throws NumberFormatException, the flag stays false
                            // and the name scan runs instead.
                            int[] surahNameToken = {Integer.parseInt(textSearch)};
                            SearchSurahNameAct.this.resultsRecycler.post(new SurahResultTask(SearchSurahNameAct.this, surahNameToken));
                            isSurahNameTokenDefault = true;
                        } catch (Exception ex) {
                        }
                        if (!isSurahNameTokenDefault) {
                            SplitTextBinding textBinding = SearchSurahNameAct.this.textSearcher;
                            textBinding.setPattern(textSearch);
                            // Each name where the pattern is found (indexIn returns something
                            // other than -1) posts its own SurahSelectTask with the index of that
                            // name, so several names can match one query.
                            for (int i = 0; i < SearchSurahNameAct.this.surahNames.length; i++) {
                                textBinding = SearchSurahNameAct.this.textSearcher;
                                if (textBinding.indexIn(SearchSurahNameAct.this.surahNames[i]) != -1) {
                                    SearchSurahNameAct.this.resultsRecycler.post(new SurahSelectTask(SearchSurahNameAct.this, i));
                                }
                            }
                        }
                    }
                }
            });

            // The list is assigned after the text watcher is added, but the watcher reads it only
            // when the text changes, which is after onCreate has finished.
            this.resultsRecycler = (RecyclerView) findViewById(R.id.rv_search_quran);
            this.resultsRecycler.setHasFixedSize(true);
            this.resultsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            this.resultsRecycler.setItemViewCacheSize(20);
            this.resultsRecycler.setDrawingCacheEnabled(true);
            // With no item animator, results cleared and added on every keystroke show at once
            // instead of being animated.
            this.resultsRecycler.setItemAnimator((RecyclerView.ItemAnimator) null);
            this.resultsRecycler.setDrawingCacheQuality(1048576);
            this.searchAdapter = new SurahSearchAdapter(this.surahClickListener);
            this.resultsRecycler.setAdapter(this.searchAdapter);
            findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    hideKeyboard(SearchSurahNameAct.this);
                }
            });
        }
    }

    /**
     * Static and given the activity explicitly so the anonymous listeners can call it; it does
     * nothing when no view has focus, and any exception is only printed.
     */
    public static void hideKeyboard(SearchSurahNameAct activity) {
        try {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                try {
                    ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the static font cache in FontUtils along with this activity's listeners when the
        // screen is destroyed.
        FontUtils.fontCache = null;
        this.surahClickListener = null;
        this.backPressedCallback = null;

    }

}
