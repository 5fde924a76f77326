/*
 * Searches the Quran text for the typed words and returns the verse the user picks to the calling
 * screen. The search key and the search button both lead to startSearch, which gives the query
 * without diacritics to a SplitTextBinding matcher and runs a QuranTextLoader on a new thread.
 * isSearching is the flag this activity shares with that thread. stopSearch clears the flag and
 * joins the thread before a new scan starts and on destroy, so a new scan starts only after the
 * old one has ended. A tapped result reaches resultListener, which sets it as the result and
 * closes the screen.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStream;

import app.adapter.SurahSearchAdapter;
import app.colorpick.AppHolder;
import app.colorpick.ArabicDiacriticUtils;
import app.editor.SearchResultListener;
import app.fonts.FontUtils;
import app.model.effect.SearchResult;
import base.BaseActivity;
import helper.SplitTextBinding;
import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Verse search of the editor: the typed words are looked up in the whole Quran text on a
 * background QuranTextLoader, and the picked verse goes back to the caller under "item".
 */
public class SearchQuranActivity extends BaseActivity {

    public static final int REQUEST_CODE = 11;

    /**
     * Bound to the main looper, so work posted on it runs on the UI thread and not on the scan
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public View progressView;
    public InputStream inputStream;
    public BufferedReader reader;
    /** Cleared to stop the running scan at its next line. */
    public volatile boolean isSearching;
    /**
     * Created on the first search and reused after that; each search only gives it a new pattern.
     */
    public SplitTextBinding searchMatcher;
    public SurahSearchAdapter searchAdapter;
    public String[] surahNames;
    public RecyclerView resultsRecycler;
    public EditText searchField;
    public Thread searchThread;
    /**
     * The trimmed query of the latest scan, so the same query a second time starts nothing.
     */
    public String lastQuery;

    public SearchResultListener resultListener = new SearchResultListener() {
        @Override
        public final void onSearchResult(SearchResult item) {
            // The keyboard is hidden while the activity is still shown, before finish closes it.
            hideKeyboard();
            Intent intent = new Intent();
            intent.putExtra("item", item);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    public OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {
            finish();
        }
    };

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_quran);
        // Passing 0 for both animations opens the screen with no transition.
        overridePendingTransition(0, 0);
        setupActivity();
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        // The hint and the field's typeface come from the resources of AppHolder's context, while
        // the surah names come from the activity's own resources.
        Resources resources = AppHolder.getContext(getApplicationContext()).getResources();
        surahNames = getResources().getStringArray(R.array.sura_names);
        progressView = findViewById(R.id.view_progress);
        searchField = (EditText) findViewById(R.id.edt_search_quran);
        searchField.setHint(resources.getString(R.string.hint_search_quran));
        searchField.setTypeface(FontUtils.getTypeface(getApplicationContext(), resources));
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            // 3 is the keyboard's search action.
            if (actionId == 3) {
                startSearch();
                return true;
            }
            return false;
        });
        resultsRecycler = (RecyclerView) findViewById(R.id.rv_search_quran);
        resultsRecycler.setHasFixedSize(true);
        resultsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // With no item animator, results appear without animation as the list fills.
        resultsRecycler.setItemAnimator(null);
        searchAdapter = new SurahSearchAdapter(resultListener);
        resultsRecycler.setAdapter(searchAdapter);
        findViewById(R.id.btn_search).setOnClickListener(view -> startSearch());
        findViewById(R.id.btn_onBack).setOnClickListener(view -> {
            hideKeyboard();
            finish();
        });
    }

    /**
     * Starts a scan for the typed words; blank input or the same query as the last scan does
     * nothing, and a scan still running is stopped first.
     */
    public final void startSearch() {
        String query = searchField.getText().toString().trim();
        if (query.isEmpty() || query.equals(lastQuery)) {
            return;
        }
        lastQuery = query;
        hideKeyboard();
        // The old scan is stopped and joined before the list is cleared, so no older scan is still
        // running when the new one begins.
        stopSearch();
        searchAdapter.clearItems();
        if (searchMatcher == null) {
            searchMatcher = new SplitTextBinding();
        }
        // The verses are matched without their diacritics, so the query loses them too.
        searchMatcher.setPattern(ArabicDiacriticUtils.removeDiacritics(query));
        // Set after stopSearch has cleared it, so the new thread starts with the flag on.
        isSearching = true;
        searchThread = new Thread(new QuranTextLoader(this));
        searchThread.start();
    }

    /**
     * Blocks the calling thread until the scan notices the cleared flag and ends. If the join is
     * interrupted, the stack trace is printed and the field is still cleared. Does nothing when no
     * scan has started.
     */
    public final void stopSearch() {
        if (searchThread != null) {
            isSearching = false;
            try {
                searchThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            searchThread = null;
        }
    }

    /** Shows the result list while it holds results, and hides it when the scan found none. */
    public static void refreshResults(SearchQuranActivity activity) {
        if (activity.resultsRecycler != null && activity.searchAdapter != null) {
            // For example, a scan that found no verses leaves items empty, and the list is set to
            // GONE.
            activity.resultsRecycler.setVisibility(activity.searchAdapter.items.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public final void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (currentFocus != null) {
            try {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The scan is stopped and joined before the listeners are dropped and the activity goes
        // away.
        stopSearch();
        resultListener = null;
        backPressedCallback = null;
        super.onDestroy();
    }
}
