/*
 * Click handler that inverts the owner's splitAyaCheck checkbox each time the view it is attached
 * to is clicked.
 */
package app.editor;

import android.view.View;

public final class CheckToggleListener implements View.OnClickListener {
    public final QuranSetupFragment owner;
    public CheckToggleListener(QuranSetupFragment __owner){
        owner = __owner;
    }
            @Override
            public final void onClick(View view) {
                owner.splitAyaCheck.setChecked(!owner.splitAyaCheck.isChecked());
            }
        }
