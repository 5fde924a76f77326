/*
 * Offers to restart a cut-out session through a confirmation dialog built from
 * layout_dialog_recet. The dialog appears only when the CutView has item cuts, the project is
 * locked, or autoClear is set; otherwise the click does nothing. The yes button goes to
 * CutClearClickListener with the dialog, its root view and the activity, and the no button goes to
 * DismissDialogClickListener2. The dialog and view travel in one-element arrays, so both listeners
 * act on the same references.
 */
package app.ui.events;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import zendenex.asaloun.quranvideoeditinh.R;
import app.colorpick.CutClearClickListener;
import app.colorpick.DismissDialogClickListener2;

public final class ResetClickListener2 implements View.OnClickListener {
    public final CutOutActivity activity;

    public ResetClickListener2(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        if (activity.cutView.getItemCutList().size() > 0 || activity.project.locked || activity.cutView.autoClear) {
            final CutOutActivity cutOutActivity = activity;
            // Uses the platform Theme_Dialog style; feature 1 removes the title bar, -2 by -2
            // wraps both dimensions, and ColorDrawable(0) makes the background transparent.
            final Dialog[] dialog = {new Dialog(cutOutActivity, android.R.style.Theme_Dialog)};
            dialog[0].requestWindowFeature(1);
            dialog[0].getWindow().setLayout(-2, -2);
            dialog[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));
            final View[] views = new View[1];
            final View view2 = views[0] = LayoutInflater.from(cutOutActivity).inflate(R.layout.layout_dialog_recet, null);
            dialog[0].setContentView(view2);
            Resources res = cutOutActivity.resources;
            View dialogView = view2;
            AppCompatButton btnRemove = (AppCompatButton) dialogView.findViewById(R.id.btn_yes);
            AppCompatButton btnKeep = (AppCompatButton) dialogView.findViewById(R.id.btn_no);
            // The button and text labels come from string resources each time the dialog opens,
            // replacing whatever the layout holds.
            btnRemove.setText(res.getString(R.string.delete_yes));
            btnKeep.setText(res.getString(R.string.delete_no));
            ((TextView) dialogView.findViewById(R.id.tv_restart_work)).setText(res.getString(R.string.restart_work));
            ((TextView) dialogView.findViewById(R.id.tv_sub_title_restart)).setText(res.getString(R.string.are_you_sure_you_want_to_restart));
            // This finds the same btn_yes view as btnRemove above, so the yes listener lands on
            // that button.
            view2.findViewById(R.id.btn_yes).setOnClickListener(new CutClearClickListener(views, dialog, activity));
            view2.findViewById(R.id.btn_no).setOnClickListener(new DismissDialogClickListener2(views, dialog));
            dialog[0].show();
        }
    }
}
