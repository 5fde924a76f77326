/*
 * Asks for confirmation before restarting tachkil drawing work. A click does nothing while the
 * colour hand view has no touch paths. Otherwise it builds a titleless dialog sized to its content
 * with a transparent window, labels its text and buttons from the activity's resources and font,
 * and hands the dialog and its view to the yes and no listeners.
 */
package app.ui.events;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.colorpick.ResetDialogClickListener2;
import app.colorpick.TachkilUndoClickListener;
import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;

public final class ResetClickListener implements android.view.View.OnClickListener
{
    public final TachkilBrushColorAct activity;

    public ResetClickListener(TachkilBrushColorAct activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.colorHandView.getmTouchPaths().size() > 0) {
            Resources resources = activity.resources;

            // Restart confirmation dialog.
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Dialog);
            // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
            // setContentView.
            dialog.requestWindowFeature(1);
            // -2 is WRAP_CONTENT for both width and height, so the dialog takes the size of the
            // inflated layout.
            dialog.getWindow().setLayout(-2, -2);
            // A fully transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            android.view.View restartDialogView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_dialog_recet, null);

            dialog.setContentView(restartDialogView);

            Typeface typeface = FontUtils.getTypeface(activity, resources);

            ((TextView) restartDialogView.findViewById(R.id.tv_restart_work)).setText(resources.getString(R.string.restart_work));

            ((TextView) restartDialogView.findViewById(R.id.tv_sub_title_restart)).setText(resources.getString(R.string.are_you_sure_you_want_to_restart));

            AppCompatButton btn_no = restartDialogView.findViewById(R.id.btn_no);
            btn_no.setTypeface(typeface);
            AppCompatButton btn_yes = restartDialogView.findViewById(R.id.btn_yes);
            btn_yes.setTypeface(typeface);
            // The confirming button carries the delete label and is handled by
            // TachkilUndoClickListener.
            btn_yes.setText(resources.getString(R.string.delete));
            btn_no.setText(resources.getString(R.string.no));

            // Both buttons share the same dialog and view holders.
            Dialog[] dialogs = new Dialog[]{dialog};
            android.view.View[] views = new android.view.View[]{restartDialogView};
            btn_yes.setOnClickListener(new TachkilUndoClickListener(activity, dialogs, views));
            btn_no.setOnClickListener(new ResetDialogClickListener2(views, dialogs));

            dialog.show();
        }
    }
}
