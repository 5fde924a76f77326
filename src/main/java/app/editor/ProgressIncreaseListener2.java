/*
 * Click handler that raises the host's gradientSeekBar by one step, stopping at 100, and sets
 * host.enabled only when a step was taken.
 */
package app.editor;

import android.view.View;

public final class ProgressIncreaseListener2 implements View.OnClickListener {
	public final FillColorFragment host;

	public ProgressIncreaseListener2(FillColorFragment f) {
		this.host = f;
	}

	@Override
	public void onClick(View v) {
		if (host.gradientSeekBar.getProgress() < 100) {
			host.gradientSeekBar.setProgress(host.gradientSeekBar.getProgress() + 1);
			host.enabled = true;
		}
	}
}
