package app.ui.events;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CompetitionActivity;

/**
 * Opens a fixed Instagram post, preferring the Instagram app.
 */
public final class InstagramClickListener implements View.OnClickListener {

    public final CompetitionActivity activity;

    public InstagramClickListener(CompetitionActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View view) {

        try {
            Uri uri = Uri.parse("https://www.instagram.com/p/example_post/");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            try {
                // The app is targeted by package; if it is not installed, the same link is opened
                // without a package.
                intent.setPackage("com.instagram.android");
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                this.activity.startActivity(new Intent("android.intent.action.VIEW", uri));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}


// Annotate2= The code creates an instance of the InstagramClickListener class, which implements the
// View.OnClickListener interface. This class is used to listen for click events on the Instagram
// button. When the button is clicked, the code will parse the Instagram URL and try to open it in the
// Instagram app. If the Instagram app is not installed, it will open the URL in the default browser.
