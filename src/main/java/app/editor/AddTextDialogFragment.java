/*
 * Shows the text-entry dialog: a full-screen window with a transparent, undimmed background, an
 * edit field and a horizontal row of tatweel and diacritic symbols. The three-argument constructor
 * supplies the resources, target layer and result listener. Without resources, onViewCreated sets
 * nothing up. Once the view exists, the keyboard is forced open, the field is cleared, and a
 * posted SelectEndRunnable moves the cursor to its end. The done and cancel views hand control to
 * TextConfirmClickListener and ClearClickListener, while dismissDialog and the teardown callbacks
 * clear the static instance and the listener references.
 */
package app.editor;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import app.adapter.TachkilAdapter;
import app.drawing.Layer;
import zendenex.asaloun.quranvideoeditinh.R;

import java.util.Arrays;

public class AddTextDialogFragment extends DialogFragment {

    /**
     * Static handle to the dialog; dismissDialog, onDestroyView and onDetach each reset it to
     * null.
     */
    public static AddTextDialogFragment instance = null;

    /**
     * Called when the add text other has retrieved the text
     */
    public interface TextAddedListener {

        /**
         * Receives the entered text together with two different layer types: an app.drawing.Layer
         * and a sticker.Layer.
         */
        void onTextAdded(String text, Layer fd, sticker.Layer element);
    }

    public TextAddedListener textListener;
    public Layer tachkilLayer;
    /**
     * Starts as null; unlike tachkilLayer, no constructor sets it.
     */
    public sticker.Layer layer = null;
    public Resources resources;
    public EditText editText;
    public RecyclerView tachkilList;
    /**
     * Created with the fragment and set to null in onDestroyView and onDetach, so it is only usable while the
     * fragment is alive.
     */
    public TachkilSelectionListener tachkilListener = new TachkilSelectionListener();

    public AddTextDialogFragment(Resources resources, Layer layer, TextAddedListener textListener) {
        this.tachkilLayer = layer;
        this.textListener = textListener;
        this.resources = resources;
    }

    /**
     * Leaves resources null, so a dialog built this way shows its layout but onViewCreated returns
     * before wiring any view.
     */
    public AddTextDialogFragment() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Both window features are requested on the newly created dialog before it is returned for
        // display.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        return dialog;
    }

    @Override
    public final void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Match-parent sizing and a zero dim amount make the dialog cover the screen
                // without darkening what lies beneath.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final WindowManager.LayoutParams attr = window.getAttributes();
                window.setDimAmount(0);
                window.setAttributes(attr);

            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_add_text, container,
                false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Guard for the no-argument constructor: without resources nothing below runs, so editText
        // and tachkilList stay null.
        if (resources == null) {
            return;
        }

        tachkilList = view.findViewById(R.id.rv_tachkil);
        tachkilList.setHasFixedSize(true);
        tachkilList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        tachkilList.setItemViewCacheSize(30);
        tachkilList.setDrawingCacheEnabled(true);
        tachkilList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // tatweel and Arabic diacritic marks
        String[] symbols = new String[]{"\u0640 \u0640", "\u0640", "\u064e", "\u064f", "\u0650", "\u0652",
                "\u0651", "\u064d", "\u064b", "\u064c"};
        // Each of the ten strings above becomes one list item, and taps on them are reported to
        // tachkilListener.
        TachkilAdapter adapter = new TachkilAdapter(tachkilListener, Arrays.asList(symbols));
        tachkilList.setItemAnimator(null);
        tachkilList.setAdapter(adapter);

        editText = view.findViewById(R.id.edit_text_view);

        try {
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
            // Failures here, such as requireActivity throwing when the fragment is not attached,
            // are only printed, so the rest of the setup still runs.
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        editText.setText("");
        // Posting delays the selection until the field has been laid out, after its text has been
        // reset to empty.
        editText.post(new SelectEndRunnable(this));
        view.findViewById(R.id.add_text_done_tv)
                .setOnClickListener(new TextConfirmClickListener(this));

        view.findViewById(R.id.add_text_cancel_tv)
                .setOnClickListener(new ClearClickListener(this));
    }

    public final void dismissDialog() {
        // The keyboard is hidden before dismiss, while the fragment can still reach its activity.
        hideKeyboard();
        dismiss();
        instance = null;
        System.gc();
        Runtime.getRuntime().gc();
    }

    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onDestroyView() {
        // The same references are cleared here and in onDetach, so they are dropped whichever
        // callback runs.
        tachkilListener = null;
        instance = null;
        textListener = null;
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        tachkilListener = null;
        instance = null;
        textListener = null;
        super.onDetach();
    }
}
