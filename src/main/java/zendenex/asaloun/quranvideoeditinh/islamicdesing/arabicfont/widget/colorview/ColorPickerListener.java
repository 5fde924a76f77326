package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.colorview;

/** Told of each colour the ColorPickerView takes, whether set by code or picked by the user. */
public interface ColorPickerListener {
    /**
     * ColorPickerView always passes shouldPropagate as true, and passes fromUser as true only for
     * drag picks.
     */
    void onColorChanged(int color, boolean fromUser, boolean shouldPropagate);
}
