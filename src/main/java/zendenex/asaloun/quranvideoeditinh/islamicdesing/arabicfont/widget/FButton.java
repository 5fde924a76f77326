/*
 * Flat button with a raised look: a colored top face over a darker shadow strip, both rounded
 * rectangles stacked in a LayerDrawable. The constructor collects colors, sizes and XML padding.
 * onFinishInflate and every setter call updateBackground, which derives the shadow color, builds a
 * normal and a pressed drawable and applies the normal one. The button listens to its own touches
 * and swaps between the two drawables, changing padding so the text moves with the face.
 */
package zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import zendenex.asaloun.quranvideoeditinh.R;

import app.util.ViewFinder;

public class FButton extends AppCompatButton implements View.OnTouchListener {
    public int buttonColor;
    public int cornerRadius;
    public LayerDrawable normalDrawable;
    public int paddingBottomPx;
    public int paddingLeftPx;
    public int paddingRightPx;
    public int paddingTopPx;
    public LayerDrawable pressedDrawable;
    public int shadowColor;
    public boolean shadowColorSet;
    public boolean shadowEnabled;
    public int shadowHeight;

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.shadowColorSet = false;
        this.shadowEnabled = true;
        // Resource defaults are loaded first, so any XML attribute read below overrides them.
        Resources resources = getResources();
        if (resources != null) {
            this.buttonColor = resources.getColor(R.color.fbutton_default_color);
            this.shadowColor = resources.getColor(R.color.fbutton_default_shadow_color);
            this.shadowHeight = resources.getDimensionPixelSize(R.dimen.fbutton_default_shadow_height);
            this.cornerRadius = resources.getDimensionPixelSize(R.dimen.fbutton_default_conner_radius);
        }
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, ViewFinder.fButtonAttrs);
        if (styledAttributes != null) {
            // getIndexCount counts only attributes actually set in XML, so unset ones keep the
            // resource defaults. Each index is a position in ViewFinder.fButtonAttrs. An explicit
            // shadow color sets shadowColorSet, which stops updateBackground from deriving one.
            for (int i = 0; i < styledAttributes.getIndexCount(); i++) {
                int index = styledAttributes.getIndex(i);
                if (index == 3) {
                    this.shadowEnabled = styledAttributes.getBoolean(index, true);
                } else if (index == 0) {
                    this.buttonColor = styledAttributes.getColor(index, R.color.fbutton_default_color);
                } else if (index == 2) {
                    this.shadowColor = styledAttributes.getColor(index, R.color.fbutton_default_shadow_color);
                    this.shadowColorSet = true;
                } else if (index == 4) {
                    this.shadowHeight = styledAttributes.getDimensionPixelSize(index, R.dimen.fbutton_default_shadow_height);
                } else if (index == 1) {
                    this.cornerRadius = styledAttributes.getDimensionPixelSize(index, R.dimen.fbutton_default_conner_radius);
                }
            }
            styledAttributes.recycle();
            // XML padding is stored in fields because every later setPadding call rebuilds the
            // view's padding from these base values plus the shadow height. Absent attributes give
            // 0.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingLeft, android.R.attr.paddingRight});
            if (typedArray != null) {
                this.paddingLeftPx = typedArray.getDimensionPixelSize(0, 0);
                this.paddingRightPx = typedArray.getDimensionPixelSize(1, 0);
                typedArray.recycle();
                TypedArray typedArray2 = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.paddingTop, android.R.attr.paddingBottom});
                if (typedArray2 != null) {
                    this.paddingTopPx = typedArray2.getDimensionPixelSize(0, 0);
                    this.paddingBottomPx = typedArray2.getDimensionPixelSize(1, 0);
                    typedArray2.recycle();
                }
            }
        }
        // The view is its own touch listener, so calling setOnTouchListener later would replace
        // the press effect.
        setOnTouchListener(this);
    }

    @Override // android.widget.TextView, android.view.View
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The drawables are built only after inflation, once the constructor's values are final.
        updateBackground();
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Action codes 0 to 4 are ACTION_DOWN, ACTION_UP, ACTION_MOVE, ACTION_CANCEL and
        // ACTION_OUTSIDE.
        if (action == 0) {
            applyBackground(this.pressedDrawable);
            // While pressed, the bottom padding drops the shadow height and the top keeps it, so
            // the text shifts down with the face.
            setPadding(this.paddingLeftPx, this.shadowHeight + this.paddingTopPx, this.paddingRightPx, this.paddingBottomPx);
        } else if (action == 1 || action == 3 || action == 4) {
            applyBackground(this.normalDrawable);
            setPadding(this.paddingLeftPx, this.shadowHeight + this.paddingTopPx, this.paddingRightPx, this.paddingBottomPx + this.shadowHeight);
        } else if (action == 2) {
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            // A move within three shadow heights above or below the visible rect keeps the pressed
            // state. With shadowHeight 4, a finger up to 12 px outside still counts as held;
            // further out the button reverts to normal.
            if (rect.contains((int) event.getX(), (this.shadowHeight * 3) + ((int) event.getY())) || rect.contains((int) event.getX(), ((int) event.getY()) - (this.shadowHeight * 3))) {
                return false;
            }
            applyBackground(this.normalDrawable);
            setPadding(this.paddingLeftPx, this.shadowHeight + this.paddingTopPx, this.paddingRightPx, this.paddingBottomPx + this.shadowHeight);
        }
        // Always returns false, so the button's own press and click handling still runs.
        return false;
    }

    public final void updateBackground() {
        // Alpha is kept separately because HSV carries no alpha. HSVToColor puts it back.
        int alpha = Color.alpha(this.buttonColor);
        float[] hsv = new float[3];
        Color.colorToHSV(this.buttonColor, hsv);
        // Brightness is scaled to 80% at the same hue and saturation. A button at value 1.0 gets a
        // shadow at value 0.8.
        hsv[2] = hsv[2] * 0.8f;
        if (!this.shadowColorSet) {
            this.shadowColor = Color.HSVToColor(alpha, hsv);
        }
        if (isEnabled()) {
            if (this.shadowEnabled) {
                // Pressed drawable: transparent top layer over a button-colored bottom layer inset
                // by shadowHeight at the top, so the face appears moved down into the shadow.
                // Normal drawable: the face over a full-height shadow layer, leaving a
                // shadowHeight strip showing at the bottom.
                this.pressedDrawable = createLayerDrawable(this.cornerRadius, 0, this.buttonColor);
                this.normalDrawable = createLayerDrawable(this.cornerRadius, this.buttonColor, this.shadowColor);
            } else {
                // With shadows off, the height is forced to 0, so insets and extra padding vanish.
                // Pressing then shows the shadow color as a flat darker face.
                this.shadowHeight = 0;
                this.pressedDrawable = createLayerDrawable(this.cornerRadius, this.shadowColor, 0);
                this.normalDrawable = createLayerDrawable(this.cornerRadius, this.buttonColor, 0);
            }
        } else {
            // HSV is recomputed from buttonColor to drop the 0.8 brightness scaling, then
            // saturation is cut to a quarter. This replaces any explicit shadow color while the
            // button is disabled.
            Color.colorToHSV(this.buttonColor, hsv);
            hsv[1] = hsv[1] * 0.25f;
            this.shadowColor = Color.HSVToColor(alpha, hsv);
            this.pressedDrawable = createLayerDrawable(this.cornerRadius, this.shadowColor, 0);
            this.normalDrawable = createLayerDrawable(this.cornerRadius, this.shadowColor, 0);
        }
        applyBackground(this.normalDrawable);
        // The same padding that onTouch restores on release: shadowHeight added at both top and
        // bottom.
        setPadding(this.paddingLeftPx, this.paddingTopPx + this.shadowHeight, this.paddingRightPx, this.paddingBottomPx + this.shadowHeight);
    }

    public final void applyBackground(Drawable drawable) {
        // A null drawable, as before updateBackground has run, leaves the current background in
        // place.
        if (drawable == null) {
            return;
        }
        setBackground(drawable);
    }

    /**
     * Layer 0 is the bottom-colored shape and is drawn first. Layer 1, the top-colored shape, sits
     * over it with its bottom inset by shadowHeight, so the bottom layer shows below it. Layer 0
     * is pushed down by shadowHeight when shadows are off or the top color is 0, which is how the
     * pressed face appears lowered.
     */
    public final LayerDrawable createLayerDrawable(int cornerRadius, int topColor, int bottomColor) {
        float f = cornerRadius;
        // Eight radii give one x/y pair per corner. A null inner rectangle makes the shape solid.
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{f, f, f, f, f, f, f, f}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(topColor);
        RoundRectShape roundRectShape2 = new RoundRectShape(new float[]{f, f, f, f, f, f, f, f}, null, null);
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(roundRectShape2);
        shapeDrawable2.getPaint().setColor(bottomColor);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable2, shapeDrawable});
        layerDrawable.setLayerInset(0, 0, (this.shadowEnabled && topColor != 0) ? 0 : this.shadowHeight, 0, 0);
        layerDrawable.setLayerInset(1, 0, 0, 0, this.shadowHeight);
        return layerDrawable;
    }

    @Override // android.view.View
    public void setEnabled(boolean enabled) {
        // Only delegates. updateBackground reads isEnabled, so the disabled colors take effect the
        // next time it runs, for example through a setter.
        super.setEnabled(enabled);
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        updateBackground();
    }

    /**
     * Overrides TextView's text-shadow color getter, so callers receive the button's shadow color
     * instead.
     */
    @Override
    public int getShadowColor() {
        return this.shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // Marking the color as set keeps updateBackground from replacing it with the derived
        // darker shade.
        this.shadowColorSet = true;
        updateBackground();
    }

    public int getShadowHeight() {
        return this.shadowHeight;
    }

    public void setShadowHeight(int shadowHeight) {
        this.shadowHeight = shadowHeight;
        // The height only matters while shadows are enabled, because updateBackground resets it to
        // 0 otherwise.
        updateBackground();
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateBackground();
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
        // Both enabling and disabling reset shadowHeight to 0, so after re-enabling shadows,
        // setShadowHeight must be called to see one. The background is rebuilt twice here.
        setShadowHeight(0);
        updateBackground();
    }

    public int getButtonColor() {
        return this.buttonColor;
    }
}
