/*
 * End-icon delegate for a password visibility toggle in a text field. It supplies the eye icon,
 * its content description, a checkable state and a click listener to the base ColorPanelHelper. It
 * works on whatever EditText is attached through setEditText. Visibility is judged only by whether
 * that field's transformation method is a PasswordTransformationMethod. Masking is applied by
 * applyPasswordTransformation only for password-style input types, and by hidePassword
 * unconditionally.
 */
package app.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import zendenex.asaloun.quranvideoeditinh.R;

public final class PasswordToggleDelegate extends ColorPanelHelper {
    public EditText editText;
    public int iconResId = R.drawable.design_password_eye;
    /**
     * A single listener bound to this delegate, returned for every icon click request.
     */
    public final IconClickListener clickListener = new IconClickListener(this, 2);

    @Override
    public final void applyPasswordTransformation() {
        TextView editText = this.editText;
        boolean isPasswordInput;
        // The input type must equal one of the password variation values exactly (number, text,
        // visible and web password). Combined values with other bits set do not match.
        if (editText != null && (editText.getInputType() == 16 || editText.getInputType() == 128 || editText.getInputType() == 144 || editText.getInputType() == 224)) {
            isPasswordInput = true;
        } else {
            isPasswordInput = false;
        }
        if (isPasswordInput) {
            // Only password-style fields get masked; the others keep their current transformation.
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    public PasswordToggleDelegate(com.google.android.material.textfield.a_2 inLayout, int iconRes) {
        super(inLayout);
        // An icon of 0 keeps the default eye drawable.
        if (iconRes != 0) {
            iconResId = iconRes;
        }
    }

    @Override
    public final void initialize() {
        // Both initialize and setEditText refresh the icon, so its state matches the field once
        // one is attached.
        refreshIconState();
    }

    @Override
    public final int getIconContentDescription() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconDrawableResId() {
        return this.iconResId;
    }

    @Override
    public final android.view.View.OnClickListener getOnIconClickListener() {
        return this.clickListener;
    }

    @Override
    public final boolean isIconCheckable() {
        return true;
    }

    @Override
    public final boolean isPasswordVisible() {
        TextView editText = this.editText;
        // With no EditText, or any transformation other than the password one, the password counts
        // as visible.
        return !(editText != null && (editText.getTransformationMethod() instanceof PasswordTransformationMethod));
    }

    @Override
    public final void setEditText(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }

    @Override
    public final void hidePassword() {
        // Does nothing until an EditText is attached.
        EditText editText = this.editText;
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
