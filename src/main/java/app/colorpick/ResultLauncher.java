package app.colorpick;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Registers an activity-result contract when its owner is built, and hands each result to the
 * callback given with the latest launch.
 */
public final class ResultLauncher<I, O> {
    public ResultCallback callback;
    public final ActivityResultLauncher<I> launcher;

    /**
     * Must be built while owner is being created: registerForActivityResult throws once the owner
     * has reached STARTED.
     */
    public ResultLauncher(ComponentActivity owner, ActivityResultContract<I, O> contract) {
        // CallbackAdapter's default kind hands the result to the latest launch's callback.
        this.launcher = owner.registerForActivityResult(contract, new app.compat.CallbackAdapter(0, this));
    }

    public void launch(I input, ResultCallback callback) {
        // Only one callback is kept; a launch before the previous result arrives replaces that
        // result's callback.
        this.callback = callback;
        launcher.launch(input);
    }

    public interface ResultCallback {
        void onActivityResult(Object result);
    }
}
