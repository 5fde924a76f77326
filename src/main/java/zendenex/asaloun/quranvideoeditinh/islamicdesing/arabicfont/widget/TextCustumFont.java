/*
 * Text view that loads a typeface from the fonts/arabic assets folder when constructed and applies
 * it, whatever the language.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextCustumFont extends AppCompatTextView {


    public TextCustumFont(Context context, AttributeSet attrs) {
        super(context, attrs);
            if (typeface == null) {

                // Each instance loads the asset itself, and createFromAsset throws if the file is
                // missing.
                typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf");
                    setTypeface(typeface);


            }

    }


    public Typeface typeface;
}
