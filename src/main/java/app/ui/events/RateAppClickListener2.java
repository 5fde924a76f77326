package app.ui.events;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.SettingActivity;

/**
 * Opens the app's store page, preferring the market scheme and falling back to the web address.
 */
public final class RateAppClickListener2 implements View.OnClickListener {

    public final SettingActivity activity;

    @Override
    public final void onClick(View view) {
        try {
            // The market scheme opens only when an installed app handles it; otherwise
            // startActivity throws ActivityNotFoundException.
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // The http form of the same page can be opened by a browser. If no activity handles it
            // either, this second call throws and nothing catches it.
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
        }
    }

    public RateAppClickListener2(SettingActivity activity) {
        this.activity = activity;
    }
}

// Annotate1=  Implements the click listener for the "Rate App" button.
// It attempts to open the Google Play Store page for the app. If it fails (the android
// system does not have an app to handle the intent), it brings up a web page of the app's
// page on the Google Play store.

// Annotate3= The RateAppClickListener2 class implements the View.OnClickListener interface, allowing
// it to be used to listen for click events on any object. When the user clicks on the button, the
// onClick method of the class is invoked. In this method, the code attempts to open the Google Play
// store app page for the current app by using an Intent. If the user has the Google Play store app
// installed, the Intent will open the app page in the store. However, if the user does not have the
// Google Play store app installed, then an ActivityNotFoundException is thrown. The code then catches
// the exception and opens the app page in the web browser instead.

// Annotate4= This class implements the View.OnClickListener interface and overrides the onClick
// method. The onClick method is used to handle the user clicking on an item or button. When the user
// clicks on the item, this method will be called and it will attempt to open the app in the Google
// Play Store using the app's package name and a URI. If no activity can handle that URI, the
// ActivityNotFoundException is caught in the catch block and the app will be opened using a web link
// instead.

// Annotate2= The code creates an instance of the RateAppClickListener2 class that implements the
// View.OnClickListener interface. This instance is used to start the intent that will lead to a
// rating page on the Google Play Store.
