package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/*
* The drawn content replaces the destination. The resulting bounds is the bounds of the content being drawn (even inside the layer).
* */
public final class SrcPaint extends Paint {
    public SrcPaint() {
        setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }
}
