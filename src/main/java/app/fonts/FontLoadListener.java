/*
 * A callback interface that takes a TransportContext and an int position; one method also takes an
 * enabled flag.
 */
package app.fonts;

import com.google.android.datatransport.runtime.TransportContext;

public interface FontLoadListener {
  void onItemChanged(TransportContext listener, int position);

  void onItemStateChanged(TransportContext listener, int position, boolean enabled);
}
