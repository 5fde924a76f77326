package app.editor;

import android.view.View;

/**
 * The whole split-verse row toggles its check box.
 */
public final class SplitAyaClickListener implements View.OnClickListener {
    public final QuranSetupFragment fragment;

    public SplitAyaClickListener(QuranSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.splitAyaCheck != null) {
            fragment.splitAyaCheck.setChecked(!fragment.splitAyaCheck.isChecked());
        }
    }
}
