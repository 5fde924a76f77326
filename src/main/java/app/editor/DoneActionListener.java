/*
 * Editor-action handler that starts the owner's search through SearchQuranDialog.startSearch when
 * the keyboard's search action fires.
 */
package app.editor;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class DoneActionListener implements TextView.OnEditorActionListener {
        public final SearchQuranDialog owner;
        public DoneActionListener(SearchQuranDialog __owner){
            owner = __owner;
        }
        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the search action; any other action returns false and is
            // left to default handling.
            if (actionId ==EditorInfo.IME_ACTION_SEARCH){
                SearchQuranDialog.startSearch(owner);
                return true;
            }
            return false;
        }
    }
