/*
 * A horizontal row at the start of a TextInputLayout, holding a start icon button followed by a
 * prefix text view. The constructor reads icon tint, drawable, description, size, scale type and
 * prefix styling from styled attributes, then settles visibility. The row is shown when the icon
 * is visible or a non-empty prefix is set and not hidden. Each visibility change is reported back
 * to the owning layout. The prefix's padding tracks the attached EditText's padding and is
 * recomputed on every measure. getPrefixWidth reports how much horizontal space the row takes
 * before the text.
 */
package app.textfield;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.b1_2;
import androidx.appcompat.widget.c0_2;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import zendenex.asaloun.quranvideoeditinh.R;

import app.res.ResourceHelper;
import app.viewutil.ViewUtil;

@SuppressLint({"ViewConstructor"})
public final class StartIconLayout extends LinearLayout {
    public final TextInputLayout textInputLayout;
    public final CheckableImageButton startIconView;
    public final c0_2 prefixTextView;
    public View.OnLongClickListener longClickListener;
    public ColorStateList iconTintList;
    public PorterDuff.Mode iconTintMode;
    public int startIconSize;
    public ImageView.ScaleType iconScaleType;
    public CharSequence prefixText;
    public boolean hidden;

    public StartIconLayout(TextInputLayout textInputLayout, b1_2 skewFragment) {
        super(textInputLayout.getContext());
        this.textInputLayout = textInputLayout;
        // Starts hidden; updateVisibility near the end of construction decides the final state.
        setVisibility(GONE);
        setOrientation(HORIZONTAL);
        // WRAP_CONTENT wide, MATCH_PARENT tall, pinned to the start edge.
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, Gravity.START));
        CheckableImageButton startIconView = (CheckableImageButton) LayoutInflater.from(getContext())
                .inflate(R.layout.design_text_input_start_icon, this, false);
        this.startIconView = startIconView;
        c0_2 prefixTextView = new c0_2(getContext(), null);
        this.prefixTextView = prefixTextView;
        // With compact margins the icon loses its end margin.
        if (ResourceHelper.useCompactMargins(getContext())) {
            ((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams()).setMarginEnd(0);
        }
        // longClickListener is still null here, so these steps clear both click handlers; the
        // null-drawable path of setStartIconDrawable repeats the same sequence.
        View.OnLongClickListener onLongClickListener = this.longClickListener;
        startIconView.setOnClickListener(null);
        ColorFragment2.applyLongClickListener(startIconView, onLongClickListener);
        this.longClickListener = null;
        startIconView.setOnLongClickListener(null);
        ColorFragment2.applyLongClickListener(startIconView, null);
        if (skewFragment.l(69)) {
            this.iconTintList = ResourceHelper.getColorStateList(getContext(), skewFragment, 69);
        }
        if (skewFragment.l(70)) {
            this.iconTintMode = ViewUtil.parseTintMode(skewFragment.h(70, -1), null);
        }
        if (skewFragment.l(66)) {
            setStartIconDrawable(skewFragment.e(66));
            if (skewFragment.l(65)) {
                CharSequence contentDescription = skewFragment.k(65);
                // Compared by reference, so the description is set only when a different object is
                // supplied.
                if (this.startIconView.getContentDescription() != contentDescription) {
                    this.startIconView.setContentDescription(contentDescription);
                }
            }
            this.startIconView.setCheckable(skewFragment.a(64, true));
        }
        int iconSize = skewFragment.d(67, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        // A negative icon size is rejected with IllegalArgumentException.
        if (iconSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        // startIconSize starts at 0, so a size of 0 leaves the minimum dimensions untouched.
        if (iconSize != this.startIconSize) {
            this.startIconSize = iconSize;
            startIconView.setMinimumWidth(iconSize);
            startIconView.setMinimumHeight(iconSize);
        }
        if (skewFragment.l(68)) {
            ImageView.ScaleType scaleType = ColorFragment2.parseScaleType(skewFragment.h(68, -1));
            this.iconScaleType = scaleType;
            startIconView.setScaleType(scaleType);
        }
        prefixTextView.setVisibility(GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // A polite live region (1), so changes to the prefix text are announced without
        // interrupting.
        prefixTextView.setAccessibilityLiveRegion(1);
        prefixTextView.setTextAppearance(skewFragment.i(60, 0));
        if (skewFragment.l(61)) {
            prefixTextView.setTextColor(skewFragment.b(61));
        }
        CharSequence prefix = skewFragment.k(59);
        // An empty prefix is stored as null, so updateVisibility hides the view even though the
        // text is still set.
        this.prefixText = TextUtils.isEmpty(prefix) ? null : prefix;
        prefixTextView.setText(prefix);
        updateVisibility();
        // The icon is added first, so it leads the prefix in the row.
        addView(startIconView);
        addView(prefixTextView);
    }

    // Sums the row's start padding, the prefix's start padding and, when the icon is visible, its
    // measured width plus end margin. For example, 0 and 0 paddings with a 48px icon and a 4px
    // margin give 52.
    public final int getPrefixWidth() {
        int i = startIconView.getVisibility() == 0 ? 1 : 0;
        int measuredWidth = i != 0 ? startIconView.getMeasuredWidth() + ((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams()).getMarginEnd() : 0;
        return getPaddingStart() + prefixTextView.getPaddingStart() + measuredWidth;
    }

    public final void setStartIconDrawable(Drawable drawable) {
        startIconView.setImageDrawable(drawable);
        // A non-null drawable is tinted and shown. A null one hides the icon and clears its
        // listeners and content description.
        if (drawable != null) {
            ColorFragment2.applyIconTint(textInputLayout, startIconView, iconTintList, iconTintMode);
            setStartIconVisible(true);
            ColorFragment2.refreshIconTint(textInputLayout, startIconView, iconTintList);
        } else {
            setStartIconVisible(false);
            CheckableImageButton checkableImageButton = startIconView;
            View.OnLongClickListener onLongClickListener = longClickListener;
            checkableImageButton.setOnClickListener(null);
            ColorFragment2.applyLongClickListener(checkableImageButton, onLongClickListener);
            longClickListener = null;
            CheckableImageButton checkableImageButton2 = startIconView;
            checkableImageButton2.setOnLongClickListener(null);
            ColorFragment2.applyLongClickListener(checkableImageButton2, null);
            if (startIconView.getContentDescription() != null) {
                startIconView.setContentDescription(null);
            }
        }
    }

    public final void setStartIconVisible(boolean visible) {
        // Returns without work when the visibility already matches, so padding and row visibility
        // are recomputed only on a real change.
        boolean isVisible = startIconView.getVisibility() == 0;
        if (isVisible != visible) {
            startIconView.setVisibility(visible ? VISIBLE : GONE);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    public final void updatePrefixPadding() {
        EditText editText = this.textInputLayout.j;
        // Without an edit text there is nothing to align to; onMeasure retries on later passes.
        if (editText == null) {
            return;
        }
        // When the icon is visible it supplies the leading space, so the prefix's start padding is
        // 0; otherwise it copies the edit text's start padding so the prefix lines up with typed
        // text. Top and bottom follow the compound paddings, and the end uses a fixed gap.
        this.prefixTextView.setPaddingRelative((this.startIconView.getVisibility() == 0) ? 0 : editText.getPaddingStart(), editText.getCompoundPaddingTop(), getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding), editText.getCompoundPaddingBottom());
    }

    public final void updateVisibility() {
        c0_2 prefixTextView = this.prefixTextView;
        // The prefix shows only with text present and not hidden. The row shows if either the
        // prefix or the icon does.
        boolean isVisible = this.prefixText != null && !this.hidden;
        boolean isVisible2 = startIconView.getVisibility() == VISIBLE || isVisible;
        setVisibility(isVisible2 ? VISIBLE : GONE);
        prefixTextView.setVisibility(isVisible ? VISIBLE : GONE);
        this.textInputLayout.p();
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // Padding is recomputed on every measure, so it follows the edit text's padding once one
        // is attached.
        updatePrefixPadding();
    }
}
