/*
 * Hides the owner's circleMsj view, then builds and shows a cancelable dialog from
 * layout_rate_app, using the context and resources held by the owner's IdeaStore. The dialog shows
 * the listener's title and address in a font loaded from assets, hides the reminder button, and
 * wires the main button to a ResetDialogClickListener. The dialog and its root view are passed to
 * that listener inside one-element arrays, so it works on the same references.
 */
package app.ui.events;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.FButton;
import app.colorpick.IdeaStore;
import app.colorpick.ResetDialogClickListener;

public final class RateAppClickListener implements View.OnClickListener {
    public final ShareDoneActivity owner;
    public final String title;
    public final String address;

    public RateAppClickListener(ShareDoneActivity owner, String title, String address) {
        this.owner = owner;
        this.title = title;
        this.address = address;
    }

    @Override
    public final void onClick(View view) {
        final ShareDoneActivity shareDoneActivity = owner;
        shareDoneActivity.circleMsj.setVisibility(View.GONE);
        IdeaStore ideaStore = shareDoneActivity.messageHelper;
        String title = this.title;
        String address = this.address;
        ideaStore.getClass();
        Dialog[] dialog = new Dialog[1];
        dialog[0] = new Dialog(ideaStore.context, R.style.AppTheme_AppCompat_Dialog_Alert_NoFloating);
        // Feature 1 is Window.FEATURE_NO_TITLE; a layout of -1 by -2 means full width and wrapped
        // height, and ColorDrawable(0) gives the window a transparent background.
        dialog[0].requestWindowFeature(1);
        dialog[0].getWindow().setLayout(-1, -2);
        dialog[0].getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog[0].setCancelable(true);
        View[] views = new View[1];
        View view2 = views[0] = LayoutInflater.from(ideaStore.context).inflate(R.layout.layout_rate_app, null);
        dialog[0].setContentView(view2);
        // The typeface is loaded from assets again on every click.
        Typeface tf = Typeface.createFromAsset(ideaStore.resources.getAssets(), "fonts/arabic/الجزيرة.ttf");
        FButton btn = view2.findViewById(R.id.btn_try_pro);
        btn.setOnClickListener(new ResetDialogClickListener(ideaStore, views, dialog));
        ((TextView) view2.findViewById(R.id.btn_remander)).setVisibility(View.GONE);
        TextView text_rate = view2.findViewById(R.id.text_rate_app);
        text_rate.setTextColor(0xFFFFC000);
        TextView stext_rate = view2.findViewById(R.id.allah);
        stext_rate.setVisibility(View.VISIBLE);
        TextView stext_rateaddres = view2.findViewById(R.id.adress);
        stext_rateaddres.setVisibility(View.VISIBLE);
        // The font goes to all four text views only when loading produced a typeface; otherwise
        // they keep their layout fonts.
        if (tf != null) {
            stext_rateaddres.setTypeface(tf);
            text_rate.setTypeface(tf);
            stext_rate.setTypeface(tf);
            btn.setTypeface(tf);
        }
        // The title and address come from the constructor, while the button gets a fixed label.
        text_rate.setText((CharSequence) title);
        btn.setText((CharSequence) "تم");
        stext_rateaddres.setText((CharSequence) address);
        dialog[0].show();
    }
}
