package app.fonts;

import ui.EditSolidColorListener;

/**
 * Item change callbacks keyed by position in the listener's data.
 */
public interface FontLoadListener {
  void onItemChanged(EditSolidColorListener listener, int position);

  void onItemStateChanged(EditSolidColorListener listener, int position, boolean enabled);
}
