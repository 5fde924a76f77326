package app.editor;

import android.view.View;

/**
 * The font panel's apply-to-all button: hands the chosen font on to every text through the
 * callback, then hides the button until another font is picked.
 */
public final class ApplyToAllClickListener implements View.OnClickListener {
    public final FontFragment owner;

    public ApplyToAllClickListener(FontFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Without a callback the click does nothing and the button stays shown.
        if (owner.callback != null) {
            owner.callback.onApplyToAll();
            // INVISIBLE keeps the button's space in the layout, so the panel does not shift.
            owner.applyToAllLayout.setVisibility(View.INVISIBLE);
        }
    }
}
