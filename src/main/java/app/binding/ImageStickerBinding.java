/*
 * Wraps the root of the sticker image layout. The root is either passed straight to a constructor
 * as a LinearLayout or RelativeLayout, or inflated after four required children are checked. The
 * variant field records the constructor: 3 for the plain LinearLayout one, 2 for the
 * RelativeLayout one, and the caller's number for the two-argument one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import app.util.ViewFinder;

public final class ImageStickerBinding {

    // Tells which constructor created this binding.
    public final int variant;

    public final ViewGroup root;

    public ImageStickerBinding(LinearLayout linearLayout) {
        this.variant = 3;
        this.root = linearLayout;

    }

    /**
     * Valid only for roots built through a LinearLayout constructor; for the RelativeLayout
     * variant the cast throws ClassCastException.
     */
    public final LinearLayout getRoot() {
        return (LinearLayout) this.root;
    }

    public ImageStickerBinding(LinearLayout linearLayout, int variant) {
        this.variant = variant;
        this.root = linearLayout;
    }

    public ImageStickerBinding(RelativeLayout relativeLayout) {
        this.variant = 2;
        this.root = relativeLayout;
    }

    /**
     * Checks the title row, image list, show button and title text in turn and reports the first
     * missing one; the result uses the RelativeLayout constructor, so its variant is 2.
     */
    public static ImageStickerBinding inflateImageSticker(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.fragment_img_sticker_svg, viewGroup, false);
        int missingId = R.id.layout_tittle;
        if (((RelativeLayout) ViewFinder.findChildById(inflate, R.id.layout_tittle)) != null) {
            missingId = R.id.rv_images;
            if (((RecyclerView) ViewFinder.findChildById(inflate, R.id.rv_images)) != null) {
                missingId = R.id.show_fragment_image;
                if (((ImageButton) ViewFinder.findChildById(inflate, R.id.show_fragment_image)) != null) {
                    missingId = R.id.tittle_image;
                    if (((TextCustumFont) ViewFinder.findChildById(inflate, R.id.tittle_image)) != null) {
                        return new ImageStickerBinding((RelativeLayout) inflate);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }
}
