/*
 * Text view that, when constructed, replaces any XML text with a fixed progress message in the
 * user's language and sets a language-matched typeface. The first four characters, the "85% "
 * prefix, are colored to stand out.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.colorpick.AppHolder;

public class ProgressCustumFont extends AppCompatTextView {


    public ProgressCustumFont(Context context, AttributeSet attrs) {
        super(context, attrs);
            if (typeface == null) {

                String lang = AppHolder.getLanguage(context, "en");

                if (lang.equals("ar")) {
                    SpannableString spannableString = new SpannableString("85% الأدوات المفتوحة");
                    // The span from 0 to 4 covers "85% " including the space. Flag 33 is
                    // SPAN_EXCLUSIVE_EXCLUSIVE, and 0xFFFF4F42 is an opaque ARGB color.
                    spannableString.setSpan(new ForegroundColorSpan(0xFFFF4F42), 0, 4, 33);
                    setText(spannableString);
                    typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/arabic/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf");
                } else {
                    SpannableString spannableString = new SpannableString("85% open tools");
                    spannableString.setSpan(new ForegroundColorSpan(0xFFFF4F42), 0, 4, 33);
                    // Same prefix and span as the Arabic branch, since both messages start with
                    // "85% ".
                    setText(spannableString);
                    // Other languages take the same font file name from the fonts root instead of
                    // fonts/arabic.
                    typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/\u0623\u062c\u0646\u0627\u062f\u064a\u0646.ttf");
                }

                setTypeface(typeface);

            }

    }


    public Typeface typeface;
}
