/*
 * Full-screen dialog with a transparent, undimmed background for searching Quran text. When the
 * view is created it sets up a results list and an input field, and shows the keyboard. The editor
 * action and the search button are wired to listener objects that receive this dialog. startSearch
 * skips blank or repeated queries, clears old results and stops any running search thread. It
 * stops that thread by clearing the volatile searching flag and joining it, then starts a new
 * thread. Destroying the view stops the thread the same way before releasing the keyboard, adapter
 * and list.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SurahSearchAdapter;
import app.model.effect.SearchResult;
import zendenex.asaloun.quranvideoeditinh.R;

public class SearchQuranDialog extends DialogFragment  {

    // ------------------------------------------------
    // 🔹 Interface Listener
    // ------------------------------------------------
    public interface SearchResultListener {
        void onSearchResult(SearchResult selectedAyaRange);
    }

    public SurahSearchAdapter resultsAdapter;

    public Thread searchThread;
    public QuranSearchTask searchTask;
    /**
     * Cleared to ask the running search to stop; volatile so a write from one thread is seen by
     * the others.
     */
    public volatile boolean searching;
    public TextMatcher searchHelper;

    /**
     * Handler bound to the main looper, for posting work back to the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EditText searchInput;
    public RecyclerView resultsList;

    public static final int initialState = 0;
    /**
     * The last trimmed query that was started; an identical query is not searched again.
     */
    public String lastQuery;

    public int retryCount = 0;

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // إزالة لون الخلفية الافتراضي
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // جعل الديالوج ياخد الشاشة كاملة
                window.setLayout(-1, -1);

                // إلغاء تعتيم الخلفية
                WindowManager.LayoutParams attributes = window.getAttributes();
                window.setDimAmount(0.0f);
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        getResources().getStringArray(R.array.sura_names);

        // RecyclerView نتائج البحث
        resultsList = (RecyclerView) view.findViewById(R.id.rv_search_quran);
        resultsList.setHasFixedSize(true);
        RecyclerView recyclerView = this.resultsList;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        this.resultsList.setItemViewCacheSize(20);
        this.resultsList.setDrawingCacheEnabled(true);
        this.resultsList.setItemAnimator(null);
        this.resultsList.setDrawingCacheQuality(1048576);

        // ربط Adapter
        resultsAdapter = new SurahSearchAdapter(null);
        resultsList.setAdapter(resultsAdapter);

        // مربع إدخال النص
        searchInput = view.findViewById(R.id.edt_search_quran);
        searchInput.requestFocus();
        // requireActivity or the keyboard call can throw if the dialog is not attached; a failure
        // only prints the stack trace.
        try {
            ((InputMethodManager) requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        searchInput.setOnEditorActionListener(new DoneActionListener(
                this));
        // زر البحث
        view.findViewById(R.id.btn_search)
                .setOnClickListener(new FragmentClickListener(this));
    }

    /**
     * Example: input "  alfatiha " is trimmed to "alfatiha". If lastQuery already equals that,
     * nothing happens, so pressing search twice runs one search.
     */
    public static void startSearch(SearchQuranDialog searchQuranDialog) {

        if (!searchQuranDialog.searchInput.getText().toString().trim()
                .isEmpty() &&
                !searchQuranDialog.searchInput.getText().toString().trim()
                        .equals(" ")) {
            if (searchQuranDialog.lastQuery == null || !searchQuranDialog.lastQuery
                    .equals(searchQuranDialog.searchInput.getText().toString().trim())) {
                searchQuranDialog.lastQuery = searchQuranDialog.searchInput.getText()
                        .toString().trim();

                if(searchQuranDialog.resultsAdapter!=null){
                    searchQuranDialog.resultsAdapter.clearItems();
                }

                if(searchQuranDialog.searchHelper==null){
                    searchQuranDialog.searchHelper = new TextMatcher();
                }

                final String query = searchQuranDialog.searchInput.getText().toString().trim();

                // The task is built only when none exists, with the query of that first call as
                // its argument; later calls reuse the same task object.
                if (searchQuranDialog.searchTask == null) {
                    searchQuranDialog.searchTask = new QuranSearchTask(searchQuranDialog,query);
                }

                // لو الثريد القديم شغال نوقفه
                if (searchQuranDialog.searchThread != null) {
                    // join waits with no timeout for the old thread to finish, blocking the
                    // calling thread meanwhile.
                    try {
                        searchQuranDialog.searching = false;
                        searchQuranDialog.searchThread.join(); // ينتظر يخلص
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // تشغيل جديد
                searchQuranDialog.searching = true;
                searchQuranDialog.searchThread = new Thread(searchQuranDialog.searchTask);
                searchQuranDialog.searchThread.start();



            }
        }
    }

    /**
     * Hides the keyboard, then empties and drops the adapter and detaches the list. It can run
     * twice, since onDestroyView and onDetach both call it and each step checks for null.
     */
    public final void releaseResources() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (searchInput != null) {
                // The dialog's window may already be gone, and then the activity's window is asked.
                IBinder token = searchInput.getWindowToken();
                if (token == null) token = requireActivity().getWindow().getDecorView().getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(token, 0);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Adapter items are cleared before the list lets go of the adapter.
        if (this.resultsAdapter != null) {
            this.resultsAdapter.clearItems();
            this.resultsAdapter = null;
        }

        if (this.resultsList != null) {
            this.resultsList.setAdapter(null);
            this.resultsList=null;
        }
    }

    @Override
    public final void onDetach() {
        // After onDestroyView the fields are already null, so only the keyboard step does anything
        // here.
        releaseResources();
        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is added, which is why this is done
        // when the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);



        return dialog;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater
                .inflate(R.layout.fragment_search_quran, container, false);
        return view;
    }

    @Override
    public final void onDestroyView() {

        // The thread is stopped and joined first, so it has finished before releaseResources
        // clears the adapter and list.
        if (this.searchThread != null) {
            try {
                this.searching = false;
                this.searchThread.join(); // ينتظر يخلص
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        releaseResources();
        super.onDestroyView();
    }
}
