package app.ui.events;

import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.TutorialProAct;

/**
 * Opens the pro tutorial screen from the settings screen.
 */
public final class TutorialClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public TutorialClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent localIntent = new Intent(this.activity.getApplicationContext(), TutorialProAct.class);
        // The flag is passed as the string "true", not a boolean, so the receiving screen must
        // read it as a string.
        localIntent.putExtra("slashscreen", String.valueOf(true));
        this.activity.startActivity(localIntent);
    }
}

// Annotate1= and starts the TutorialProAct activity.

// Annotate3= The TutorialClickListener class implements the View.OnClickListener interface in order
// to handle the click event for the tutorial. When the tutorials button is clicked, an intent is
// created using the TutorialProAct activity and the string "true" is put in the bundle under
// "slashscreen". The activity is then started using the intent and the tutorial is displayed.

// Annotate4= This class defines a class that implements the View.OnClickListener interface. It overrides the
// onClick() method that is used to handle a click event on the view. In the onClick() method, it
// creates an intent to open the TutorialProAct activity and passes a string value "slashscreen".
// Finally, it starts the intent to open the activity.

// Annotate2= The TutorialClickListener class implements the View.OnClickListener interface and
// overrides the onClick method to open the TutorialProAct class when a click is detected.
