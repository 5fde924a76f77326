/*
 * Clear handler for the cut-out editor. It dismisses the dialog, empties every cut, undo and redo
 * list on the cut view, frees its bitmap and unlocks the project. It then restores the original
 * image source and reloads it. For a background edit the style name is reset to the shape name;
 * otherwise the current item's remote URL is reset to its placeholder URL. Before that, a derived
 * file that differs from the original is deleted.
 */
package app.colorpick;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import app.ui.events.CutImageLoader;
import app.ui.events.CutOutActivity;

import java.io.File;

public final class CutClearClickListener implements View.OnClickListener {

    public final CutOutActivity editor;

    public final Dialog[] dia;
    public final View[] vi;

    public CutClearClickListener(View[] vi, Dialog[] dialog, CutOutActivity cutOutActivity) {
        this.vi = vi;
        this.dia = dialog;
        this.editor = cutOutActivity;
    }

    @Override
    public void onClick(View view) {
        vi[0] = null;
        this.dia[0].dismiss();
        // 0 is View.VISIBLE, so the progress layout shows while the image reloads.
        editor.progressLayout.setVisibility(0);
		editor.project.extras.clear();
		editor.cutView.setAutoClear(false);
		editor.cutView.itemCutList.clear();
		editor.cutView.cuts.clear();
		editor.cutView.doneItemCuts.clear();
		editor.cutView.actionStack.clear();
        editor.cutView.redoCuts.clear();
        editor.cutView.unDoneItemCuts.clear();
        // The bitmap is recycled only if it is present and not yet recycled. Nulling the field
        // afterwards keeps later code from touching a recycled bitmap.
        if (editor.cutView.imageBitmap !=null && !editor.cutView.imageBitmap.isRecycled())
        {
            editor.cutView.imageBitmap.recycle();
            editor.cutView.imageBitmap=null;
        }
		editor.cutView.setAutoClear(false);
        editor.project.locked=false;
		if(editor.isForBg){
			//delete modified shape and keep the original.
			if(editor.project.styleName!=null&&!editor.project.styleName.equals(editor.project.shapeName)){
				BitmapUtils.deleteFile(editor.getContentResolver(), new File(Uri.parse(editor.project.styleName).getPath()));
			}
            editor.project.styleName=editor.project.shapeName;
		}else{
			// The file is deleted only when both URLs are set and differ. If they are equal, the
			// remote file is the original and is kept.
			if(editor.currentItem.placeholderUrl!=null&&editor.currentItem.remoteUrl!=null&&!editor.currentItem.remoteUrl.equals(editor.currentItem.placeholderUrl)){
				BitmapUtils.deleteFile(editor.getContentResolver(), new File(Uri.parse(editor.currentItem.remoteUrl).getPath()));
			}
            editor.currentItem.remoteUrl=editor.currentItem.placeholderUrl;
		}
		// Posting to the cut view runs the reload after this click handler returns.
		editor.cutView.post(new CutImageLoader(editor));
        dia[0] = null;
    }
}
