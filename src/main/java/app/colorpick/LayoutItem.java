package app.colorpick;

import java.io.Serializable;

/**
 * Base of the items a project collects in ProjectState.pending (the WidgetBuilder items); they
 * are saved with the project.
 */
public abstract class LayoutItem implements Serializable {
}
