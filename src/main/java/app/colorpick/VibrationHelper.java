/*
 * Gives one short 65 ms buzz if a Vibrator was supplied, and does nothing for null.
 */
package app.colorpick;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public final class VibrationHelper {
    public final Vibrator vibrator;

    public final void vibrate() {
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                // API 26 and up take a VibrationEffect; -1 is VibrationEffect.DEFAULT_AMPLITUDE.
                vibrator.vibrate(VibrationEffect.createOneShot(65L, -1));
            } else {
                vibrator.vibrate(65L);
            }
        }
    }

    public VibrationHelper(Vibrator vibrator) {
        this.vibrator = vibrator;
    }
}
