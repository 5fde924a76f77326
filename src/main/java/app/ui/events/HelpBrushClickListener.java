package app.ui.events;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.AideBrushTachkilAct;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TachkilBrushColorAct;

/**
 * Opens the brush help screen and records that the help has been seen.
 */
public final class HelpBrushClickListener implements View.OnClickListener {

    public final ImageButton button;

    public final TachkilBrushColorAct activity;

    public HelpBrushClickListener(TachkilBrushColorAct activity, ImageButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Intent localIntent = new Intent(this.activity, AideBrushTachkilAct.class);
        this.activity.startActivity(localIntent);
        // Only the first visit, while showBrushHelp is false, changes the button background and
        // stores the flag.
        if (!this.activity.showBrushHelp) {
            this.button.setBackgroundResource(R.drawable.item_search);
            // Mode 0 is MODE_PRIVATE. apply() writes in the background, so the flag may not be on
            // disk if the process dies right away.
            this.activity.getApplicationContext().getSharedPreferences("ActPreference", 0).edit()
                    .putBoolean("ShowHelpBrush", true).apply();
        }
    }
}

// Annotate1=  Implements the click listener for the "Help" button.
// The onClick method of this class is called when the "Help" button is clicked. It creates an intent
// to launch the AideBrushTachkilAct activity and then calls the startActivity method to launch the
// activity. If showBrushHelp is false, it also updates the background resource of the button and
// stores a boolean in the SharedPreferences.

// Annotate3= The HelpBrushClickListener class is an implementation of the View.OnClickListener
// interface, which is used to handle clicks on views. This particular click listener is set up to
// handle the help button in the TachkilBrushColorAct activity. When the help button is clicked, an
// Intent to open the AideBrushTachkilAct activity is created and started. If the showBrushHelp
// boolean is false, the button's background is set to R.drawable.item_search and "ShowHelpBrush"
// is set to true in the SharedPreferences.
