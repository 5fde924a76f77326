/*
 * Reads the theme's elevation overlay settings once and uses them to tint a surface colour by
 * elevation. compositeElevation changes only a colour whose opaque form equals the theme's
 * colorSurface, and only while overlays are enabled. It lays the overlay colour over that colour
 * at a strength that grows logarithmically with elevation, adds a faint accent tint, and restores
 * the input's alpha.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import zendenex.asaloun.quranvideoeditinh.R;

public final class ElevationOverlayProvider {
    /**
     * Math.round(5.1) gives 5, the alpha out of 255 used for the accent tint.
     */
    public static final int ELEVATION_SHIFT = (int) Math.round(5.1000000000000005d);
    public final int accentColor;
    public final float density;
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;

    public ElevationOverlayProvider(Context context) {
        this.enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        // Elevation is divided by this density before the logarithm, so the same elevation gives a
        // weaker overlay on a denser screen.
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final int compositeElevation(int color, float elevation) {
        // Alpha is forced to 255 before the comparison, so a translucent surface colour still
        // matches colorSurface.
        if (this.enabled && ColorUtils.setAlphaComponent(color, 255) == this.surfaceColor) {
            // fraction = min((4.5 × ln(1 + elevation / density) + 2) / 100, 1), or 0 when
            // elevation or density is not positive; elevation 4 at density 2 gives ln 3 ≈ 1.099,
            // so (4.94 + 2) / 100 ≈ 0.069.
            float fraction = (this.density <= 0.0f || elevation <= 0.0f) ? 0.0f : Math.min(((((float) Math.log1p(elevation / this.density)) * 4.5f) + 2.0f) / 100.0f, 1.0f);
            int alpha = Color.alpha(color);
            // The overlay is layered over the opaque colour at that fraction; the input's alpha,
            // saved just above, is put back on return.
            int overlaid = MaterialColors.layer(ColorUtils.setAlphaComponent(color, 255), this.overlayColor, fraction);
            if (fraction > 0.0f) {
                int accent = this.accentColor;
                // An accent colour of 0 means none is applied; the accent is also skipped when the
                // fraction is 0.
                if (accent != 0) {
                    overlaid = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(accent, ELEVATION_SHIFT), overlaid);
                }
            }
            return ColorUtils.setAlphaComponent(overlaid, alpha);
        }
        return color;
    }
}
