package zendenex.asaloun.quranvideoeditinh;

import app.editor.TextEditFragment2;

/**
 * The studio as the text-type panel sees it: the panel opens the studio's tools through host.
 */
public final class TextEditHandler implements TextEditFragment2.TextEditListener {
    /**
     * The studio the text panel opens tools on, fixed at construction.
     */
    public final StudioActivity host;

    public TextEditHandler(StudioActivity host) {
        this.host = host;
    }
}
