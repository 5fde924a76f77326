package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont;

import androidx.activity.n_2;

/**
 * Back callback that is always enabled and does nothing, which blocks back presses.
 */
public final class BackPressCallback extends n_2 {
    public BackPressCallback() {
        super(true);
    }

    @Override
    public final void a() {
    }
}
