package app.ui.events;

import android.content.Intent;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

/**
 * Click handler that offers the app's store link as plain text through a system share chooser.
 */
public final class ShareAppClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.SEND");
        // The link is built from the running package name, so it follows whatever package the app
        // is installed under.
        localIntent.putExtra("android.intent.extra.TEXT", "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        localIntent.setType("text/plain");
        // Wrapping in a chooser shows the picker on every click, titled with the send_to string,
        // instead of reusing a default share target.
        activity.startActivity(Intent.createChooser(localIntent, activity.getResources().getString(R.string.send_to)));
    }

    public ShareAppClickListener(SettingActivity activity) {
        this.activity = activity;
    }
}

// Annotate1=  Implements the click listener for the "Share App" button.
// It creates a new Intent with the action "ACTION_SEND" and adds an extra field with the text
// "http://play.google.com/store/apps/details?id=" followed by the package name of the app. It sets the
// type of the intent to "text/plain" and uses the createChooser() method to display a chooser dialog
// to allow the user to choose a sharing application. It then starts the chooser activity using the
// startActivity() method.

// Annotate3= The ShareAppClickListener class implements the View.OnClickListener interface, and its
// onClick method is invoked when the user clicks a view, such as a button or an image. In this code,
// the ShareAppClickListener is used to share the app with other users. When the user clicks the
// button, an intent is created with the action Intent.ACTION_SEND and the text to be shared is
// added to it. The type of the intent is set to "text/plain". The createChooser method is used to
// create a chooser dialog with a title for the intent. The startActivity method is then called on the
// activity to start the chooser activity and display the dialog to the user.

// Annotate4= The ShareAppClickListener class defines an onClick event handler for a specific view in
// an activity. When triggered, it creates an intent to send an application share link and starts an
// activity chooser dialog using the Intent.createChooser method. The dialog allows the user to choose
// an application to share the link through.
