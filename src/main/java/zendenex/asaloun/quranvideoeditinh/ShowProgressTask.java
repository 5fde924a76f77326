/*
 * Makes the shared progress indicator visible on the listener's owner, the counterpart of the
 * callbacks that hide it.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.view.View;

public final class ShowProgressTask implements Runnable {
    public final EffectRemovalListener listener;

    public ShowProgressTask(EffectRemovalListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.owner.findViewById(R.id.mprogress).setVisibility(View.VISIBLE);
    }
}
