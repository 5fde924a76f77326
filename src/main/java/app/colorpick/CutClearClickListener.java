package app.colorpick;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import app.ui.events.CutImageLoader;
import app.ui.events.CutOutActivity;

import java.io.File;

/**
 * Discards the current cut-out edits and reloads the source image.
 */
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
        // Clearing the shared holder slots tells the owner that the dialog is gone.
        vi[0] = null;
        this.dia[0].dismiss();
        // The progress layout is shown before the reload. Visibility 0 is View.VISIBLE.
        editor.progressLayout.setVisibility(0);
		editor.workspace.extras.clear();
		editor.cutView.setAutoClear(false);
		editor.cutView.cutPoints.clear();
		editor.cutView.undoPaths.clear();
		editor.cutView.undoPaints.clear();
		editor.cutView.undoModes.clear();
        editor.cutView.redoPaths.clear();
        editor.cutView.redoPaints.clear();
        if (editor.cutView.cutBitmap !=null && !editor.cutView.cutBitmap.isRecycled())
        {
            // The bitmap is recycled and then nulled, so nothing keeps drawing a recycled bitmap.
            editor.cutView.cutBitmap.recycle();
            editor.cutView.cutBitmap=null;
        }
		editor.cutView.setAutoClear(false);
        editor.workspace.locked=false;
		if(editor.isForBg){
			//delete modified shape and keep the original.
			if(editor.workspace.styleName!=null&&!editor.workspace.styleName.equals(editor.workspace.shapeName)){
				// A modified style file is deleted only when it differs from the original shape,
				// so the original is never removed.
				BitmapUtils.deleteFile(editor.getContentResolver(), new File(Uri.parse(editor.workspace.styleName).getPath()));
			}
            editor.workspace.styleName=editor.workspace.shapeName;
		}else{
			if(editor.currentItem.placeholderUrl!=null&&editor.currentItem.remoteUrl!=null&&!editor.currentItem.remoteUrl.equals(editor.currentItem.placeholderUrl)){
				BitmapUtils.deleteFile(editor.getContentResolver(), new File(Uri.parse(editor.currentItem.remoteUrl).getPath()));
			}
            editor.currentItem.remoteUrl=editor.currentItem.placeholderUrl;
		}
		// The reload is posted to the view instead of run inline, so it runs after the current
		// click finishes.
		editor.cutView.post(new CutImageLoader(editor));
        dia[0] = null;
    }
}
