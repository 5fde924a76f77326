/*
 * Layer with no model and zero size, adding nothing.
 */
package sticker;

public final class PlaceholderLayer extends Layer {
  protected PlaceholderLayer() {
    super(null, 0, 0);
  }
}
