/*
 * When the name popup closes, saves the chosen image format and the typed image name.
 */
package app.studio.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import app.colorpick.ObjectFileStore;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

public final class NameDialogDismissListener implements PopupWindow.OnDismissListener {
    public NameDialogDismissListener(StudioActivity activity, RadioGroup group, EditText text) {
        this.activity = activity;
        this.group = group;
        this.text = text;
    }

    @Override
    public final void onDismiss() {
        // Every checked id other than type_png, including no choice at all, stores .jpg.
        if (group.getCheckedRadioButtonId() == R.id.type_png) {
            ObjectFileStore.saveFormat(activity, ".png");
        } else {
            ObjectFileStore.saveFormat(activity, ".jpg");
        }
        // The name is trimmed, and an empty result is still stored. Once stored, the default that
        // ExportClickListener passes to getString is not used.
        String imageName = text.getText().toString().trim();
        SharedPreferences.Editor editor = activity.getSharedPreferences("ActPreference", Context.MODE_PRIVATE).edit();
        editor.putString("NAME_IMG", imageName);
        // apply() writes the preference in the background, while the in-memory value is updated at
        // once.
        editor.apply();
    }

    private final StudioActivity activity;
    private final RadioGroup group;
    private final EditText text;
}
