/*
 * Interface that extends EditorHost without adding any members of its own.
 */
package app.editor;

import app.colorpick.EditorHost;

public interface LayerItemContract extends EditorHost {
}
