/*
 * Builds the confirm-exit dialog from layout_dialog_exit in two variants that share setup, text
 * binding and typeface, and differ only in what the leave button does. The dialog and the inflated
 * view sit in one-element arrays so the anonymous click listeners can drop both references after
 * dismissing. In the studio variant, leaving resets the FontUtils last-font fields, clears the
 * stored "uri" preference and the activity's editor state, then opens GetMediaActivity and
 * finishes. The other variant hands the decision to onExitConfirmed. Continue only closes the
 * dialog.
 */
package app.colorpick;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import base.BaseActivity;
import zendenex.asaloun.quranvideoeditinh.GetMediaActivity;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import app.fonts.FontUtils;

public final class ExitDialogs {
    public static void showExitDialog(StudioActivity activity) {
        final Dialog[] dialogArr = {new Dialog(activity, android.R.style.Theme_Dialog)};
        dialogArr[0].requestWindowFeature(1);
        dialogArr[0].getWindow().setLayout(-2, -2);
        dialogArr[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final View[] viewArr = {LayoutInflater.from(activity).inflate(R.layout.layout_dialog_exit, null)};
        dialogArr[0].setContentView(viewArr[0]);
        // Title and message come from bindExitDialogText, so both variants show the same wording.
        bindExitDialogText(activity.resources, viewArr[0]);
        Typeface typeface = FontUtils.getTypeface(activity, activity.resources);
        AppCompatButton button = (AppCompatButton) viewArr[0].findViewById(R.id.btn_leave);
        button.setTypeface(typeface);
        AppCompatButton button1 = (AppCompatButton) viewArr[0].findViewById(R.id.btn_continue);
        button1.setTypeface(typeface);
        button1.setText(activity.resources.getString(R.string.continuee));
        button.setText(activity.resources.getString(R.string.leave));
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The shared last-font fields go back to zero before the editor closes, so the
                // next session starts from zeroed values.
                FontUtils.lastFontId = 0L;
                FontUtils.lastFontIndex = 0;
                FontUtils.lastFontTimestamp = 0L;
                // Putting null for a SharedPreferences key removes it, so later reads of "uri" get
                // their default value.
                activity.getSharedPreferences("uri", 0).edit().putString("uri", null).apply();
                viewArr[0] = null;
                // The dialog is dismissed before finish(), so its window is not left attached to a
                // finishing activity.
                dialogArr[0].dismiss();
                activity.editorProject = null;
                activity.clearEditor();
                activity.pendingMedia = null;
                activity.startActivity(new Intent(activity.getApplicationContext(), GetMediaActivity.class));
                activity.finish();
                dialogArr[0] = null;
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewArr[0] = null;
                dialogArr[0].dismiss();
                dialogArr[0] = null;
            }
        });
        dialogArr[0].show();
    }

    /**
     * Same dialog as showExitDialog, but the text and typeface come from the passed Resources, and
     * leaving is delegated to the activity.
     */
    public static void showExitDialogFromEditor(final BaseActivity baseActivity, Resources resources) {
        final Dialog[] dialogArr = {new Dialog(baseActivity, android.R.style.Theme_Dialog)};
        dialogArr[0].requestWindowFeature(1);
        dialogArr[0].getWindow().setLayout(-2, -2);
        dialogArr[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final View[] viewArr = {LayoutInflater.from(baseActivity).inflate(R.layout.layout_dialog_exit, null)};
        dialogArr[0].setContentView(viewArr[0]);
        bindExitDialogText(resources, viewArr[0]);
        Typeface typeface = FontUtils.getTypeface(baseActivity, resources);
        AppCompatButton button = (AppCompatButton) viewArr[0].findViewById(R.id.btn_leave);
        button.setTypeface(typeface);
        AppCompatButton button2 = (AppCompatButton) viewArr[0].findViewById(R.id.btn_continue);
        button2.setTypeface(typeface);
        button.setText(resources.getString(R.string.leave));
        button2.setText(resources.getString(R.string.continuee));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewArr[0] = null;
                dialogArr[0].dismiss();
                // onExitConfirmed runs after dismiss(), so whatever it does to the activity
                // happens with the dialog already closed.
                baseActivity.onExitConfirmed();
                dialogArr[0] = null;
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewArr[0] = null;
                dialogArr[0].dismiss();
                dialogArr[0] = null;
            }
        });
        dialogArr[0].show();
    }

    /**
     * Sets only the title and message; each caller sets its own button labels.
     */
    public static void bindExitDialogText(Resources resources, View view) {
        ((TextView) view.findViewById(R.id.tv_title_dialog_exit)).setText(resources.getString(R.string.exit_editor));
        ((TextView) view.findViewById(R.id.tv_status_dialog_exit)).setText(resources.getString(R.string.are_you_sure_want_to_leave_this_page));
    }
}
