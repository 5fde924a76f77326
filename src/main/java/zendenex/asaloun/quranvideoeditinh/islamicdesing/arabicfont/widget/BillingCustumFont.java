/*
 * Text view that applies a typeface from the fonts/arabic assets folder when it is built from XML.
 * The app language is read, but every language gets the same font file.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.colorpick.AppHolder;

public class BillingCustumFont extends AppCompatTextView {


    public BillingCustumFont(Context context, AttributeSet attrs) {
        super(context, attrs);
            if (typeface == null) {

                String lang = AppHolder.getLanguage(context, "en");

                // The language is checked, but the Arabic font is used either way
                lang.equals("ar");

                // The typeface field is still null on a new instance, so each view loads the asset
                // itself. Typeface.createFromAsset throws if the file is missing, which makes
                // inflating the layout fail.
                typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf");
                setTypeface(typeface);
            }
    }


    public Typeface typeface;
}
