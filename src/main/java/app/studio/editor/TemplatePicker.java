package app.studio.editor;

import app.drawing.TextLayer;

/**
 * The text templates offered by the template list.
 */
public final class TemplatePicker {

    /** Told which template was picked, or that a locked one was tapped. */
    public interface TemplateListener {
        void onTemplateSelected(TextLayer template);

        /**
         * Only the tap is reported; the locked template is not passed on.
         */
        void onLockedItemClick();
    }
}
