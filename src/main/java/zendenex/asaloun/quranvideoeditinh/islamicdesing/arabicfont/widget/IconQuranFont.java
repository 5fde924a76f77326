/*
 * Text view that loads a typeface from the fonts/quran assets folder in its constructor and
 * applies it, so every instance inflated from XML renders in that font.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IconQuranFont extends AppCompatTextView {


    public IconQuranFont(Context context, AttributeSet attrs) {
        super(context, attrs);
            if (typeface == null) {

                // Typeface.createFromAsset throws if this file is missing, which makes layout
                // inflation fail.
                typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/quran/\u062e\u0637 \u0648\u0631\u0634.ttf");
                    setTypeface(typeface);


            }

    }


    public Typeface typeface;
}
