package app.ui.events;

import android.net.ConnectivityManager;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.FeaturesKarmousActivity;

/**
 * Shows an error for a billing setup that is still not ready, separating no network from other
 * causes.
 */
public final class NetworkCheckRunnable implements java.lang.Runnable {

    public final FeaturesKarmousActivity activity;


    public NetworkCheckRunnable(FeaturesKarmousActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If the screen was closed before this runs, no error is shown.
        if (!this.activity.destroyed) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.activity.getApplicationContext()
                    .getSystemService("connectivity");
            // A null active network counts as disconnected, and the null check comes before
            // isConnected is called.
            boolean connected = connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isConnected();
            if (!connected) {
                activity.showMessage(activity.resources.getString(R.string.error_network));
            } else {
                // When connected, the user is asked to try again instead of the network message.
                activity.showMessage(activity.resources.getString(R.string.error_try));

            }
        }
    }
}

// Annotate1=  Implements the runnable interface to check for network connectivity.
// It checks the state of the network connection and shows a network error to the user if the
// connection is not available; otherwise it shows a "try again" error.

// Annotate2= The NetworkCheckRunnable class is a Runnable used to check the network connection status.
// The run() method checks the status of the network connection and displays an error message if the
// network is not available.
