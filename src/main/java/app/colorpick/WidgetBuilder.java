package app.colorpick;

import java.io.Serializable;

/**
 * Holds the saved item kinds of a project (its shape-mask layer, its border state...).
 */
public final class WidgetBuilder {

    /** The shape-mask layer saved with a project or editor state. */
    public static class LayerItem implements Serializable {
    }

    /** The border state saved with a project. */
    public static class ConstraintState implements Serializable {
    }
}
