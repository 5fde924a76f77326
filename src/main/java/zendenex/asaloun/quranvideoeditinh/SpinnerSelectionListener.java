/*
 * Applies a verse search result to the current QuranSetupFragment, if one exists. It selects the
 * hit's surah and sets both the from and to ayah spinners to the hit's verse. restoreSelection is
 * set before any spinner changes, and selection errors are printed instead of thrown.
 */
package zendenex.asaloun.quranvideoeditinh;

import app.editor.QuranSetupFragment;
import app.editor.SearchQuranDialog;

import app.model.effect.SearchResult;

public final class SpinnerSelectionListener implements SearchQuranDialog.SearchResultListener {

   @Override
   public final void onSearchResult(SearchResult result) {
      QuranSetupFragment fragment = QuranSetupFragment.instance;
      if(fragment != null) {
         fragment.restoreSelection = true;
         // Setting from and to to the same index makes the selected range exactly one verse.
         fragment.fromAyahIndex = fragment.toAyahIndex = result.ayahIndex;

         try {
            // Verse search hits carry the surah as a 0-based index, as the spinner counts.
            fragment.surahSpinner.setSelection(result.surahNumber, true);
            fragment.fromAyaSpinner.setSelection(fragment.fromAyahIndex, true);
            fragment.toAyaSpinner.setSelection(fragment.toAyahIndex, true);
         } catch (Exception e) {
            e.printStackTrace();
         }

         int state = SearchQuranDialog.initialState;
      }

   }
}
