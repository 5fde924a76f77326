package motion;

import app.model.effect.EditorState;

/**
 * A canvas that edits the layers of a template: the template being edited holds the layers'
 * history.
 */
public interface MotionListener {
    /**
     * The template whose history records this canvas's layer edits.
     */
    EditorState getSelectedTemplate();
}
