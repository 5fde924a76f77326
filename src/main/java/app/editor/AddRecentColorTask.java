/*
 * Runnable that moves a color to the head of the owner's font adapter list and scrolls the
 * recycler to the top. fontNames is used when present; otherwise the color is prepended to
 * fontItems as a NamedValue.
 */
package app.editor;

import app.adapter.FontAdapter;
import app.model.effect.NamedValue;

public final class AddRecentColorTask implements Runnable {
	public final FontUploadFragment owner;
	public final String value;

	public AddRecentColorTask(FontUploadFragment f, String value) {
		this.owner = f;
		this.value = value;
	}

	@Override
	public void run() {
		FontAdapter f = owner.fontAdapter;
		String color = value;
		if (f.fontNames == null) {
			if (f.fontItems != null) {
				f.fontItems.add(0, new NamedValue(color, f.fontType));
				f.notifyItemInserted(0);
			}
		} else {
			// The index is read before removal, so the removed row is notified at its old
			// position. Prepending afterwards keeps each color in fontNames only once.
			int pos = f.fontNames.indexOf(color);
			boolean removed = f.fontNames.remove(color);
			if (removed) {
				f.notifyItemRemoved(pos);
			}
			f.fontNames.add(0, color);
			f.notifyItemInserted(0);
		}
		owner.fontRecycler.scrollToPosition(0);
	}
}
