package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.c0_2;

/**
 * Adds nothing to its parent, so it keeps the appearance declared in XML and loads no asset font.
 */
public class BismillahTextFont extends c0_2 {
    public BismillahTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
