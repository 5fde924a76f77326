/*
 * Text view that picks its typeface by language when constructed: a font from fonts/arabic for
 * "ar", otherwise a font file of the same name at the fonts root.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.colorpick.AppHolder;

public class PriceCustumFont extends AppCompatTextView {


    public PriceCustumFont(Context context, AttributeSet attrs) {
        super(context, attrs);
            if (typeface == null) {

                String lang = AppHolder.getLanguage(context, "en");

                // Only the exact string "ar" takes the Arabic branch. Any other value, including a
                // region-tagged code, falls to the root font.
                if (lang.equals("ar")) {
                    typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf");
                } else {
                    typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf");
                }

                // Both branches use createFromAsset, which throws if the chosen file is absent.
                setTypeface(typeface);


            }

    }


    public Typeface typeface;
}
