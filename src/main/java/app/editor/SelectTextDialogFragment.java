/*
 * Dialog fragment that shows the layout_select_text layout in a full-screen window with no title,
 * a transparent background and no dimming behind it. onCreateDialog requests window features while
 * the dialog is created, and onStart sizes and styles the window once it is shown.
 */
package app.editor;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import zendenex.asaloun.quranvideoeditinh.R;

/**
 * Fragment dialog para selecionar texto.
 */
public class SelectTextDialogFragment extends DialogFragment  {
    public static final int DIALOG_STYLE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_select_text, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature must run before the dialog's content is set, so it happens here
        // rather than in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // MATCH_PARENT in both directions makes the dialog cover the whole screen, and the
                // transparent background set above lets what lies below show through.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                final WindowManager.LayoutParams params = window.getAttributes();
                // A dim amount of 0 leaves the content behind the dialog undimmed.
                window.setDimAmount(0.0f);
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
