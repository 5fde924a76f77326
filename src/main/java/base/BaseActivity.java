package base;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens: status bar colour, short messages, a guard against double
 * taps, and the hooks that pickers, croppers and permission results call back into.
 */
public class BaseActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 1;
    /** Taps closer together than this are dropped by canClick. */
    public static final long CLICK_INTERVAL_MS = 1000;

    /**
     * Fully opaque; the top byte is alpha.
     */
    public static final int STATUS_BAR_COLOR = 0xFF222222;

    /**
     * elapsedRealtime of the last accepted tap; 0 until the first one.
     */
    public long lastClickTime;

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /** The app's dark status bar, which every screen starts with. */
    public void setupWindow() {
        setStatusBarColor(STATUS_BAR_COLOR);
    }

    /**
     * applyDefaultStatusBar, setupActivity, initWindow and initScreen each do only what
     * setupWindow does.
     */
    public void applyDefaultStatusBar() {
        setupWindow();
    }

    public void setupActivity() {
        setupWindow();
    }

    public void initWindow() {
        setupWindow();
    }

    public void initScreen() {
        setupWindow();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showSettingsHint(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** True for the first tap, false for a tap that follows the last accepted one too soon. */
    public boolean canClick(Resources resources) {
        // Time since boot, so changing the wall clock cannot block or allow taps.
        long now = SystemClock.elapsedRealtime();
        // Taps at 5000, 5600 and 6000 ms: the first and third pass (6000 - 5000 is not below
        // 1000), the second is dropped and does not move lastClickTime.
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * Shares lastClickTime with canClick, so a tap accepted through either blocks the other for a
     * second.
     */
    public boolean checkAccess(Resources resources) {
        return canClick(resources);
    }

    /** Called when the user asks for media; screens that pick media override it. */
    public void onPickMediaRequested() {
    }

    /** Called with the saved crop; screens that crop override it. */
    public void onCropComplete(Uri uri, int width, int height) {
    }

    /** Called when the user confirms leaving the screen; screens with their own way out override it. */
    public void onExitConfirmed() {
        finish();
    }

    /** Called once the storage permission is granted; screens that save a picture override it. */
    public void saveImage() {
    }

    /** Opens this app's page in the system settings, where a refused permission can be granted. */
    public static final class SettingsAction implements View.OnClickListener {
        public final BaseActivity activity;

        public SettingsAction(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            // The "package" Uri names this app, so the details page of this app opens.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }
}
