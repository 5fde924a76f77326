/*
 * Text view that only passes its context and attributes to AppCompatTextView and adds no behavior
 * of its own.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BismillahTextFont extends AppCompatTextView {
    public BismillahTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
