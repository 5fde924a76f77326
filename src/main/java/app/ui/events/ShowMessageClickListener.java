package app.ui.events;

import android.app.AlertDialog;
import android.view.View;

/**
 * The verse button of the share screen: shows the picked verse with its address, and hides the
 * unread mark.
 */
public final class ShowMessageClickListener implements View.OnClickListener {
    public final ShareDoneActivity activity;
    public final String message;
    public final String address;

    public ShowMessageClickListener(ShareDoneActivity activity, String message, String address) {
        this.activity = activity;
        this.message = message;
        this.address = address;
    }

    @Override
    public final void onClick(View view) {
        activity.circleMsj.setVisibility(View.GONE);
        new AlertDialog.Builder(activity).setTitle(address).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
