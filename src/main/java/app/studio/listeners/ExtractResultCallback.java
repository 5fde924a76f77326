package app.studio.listeners;

import zendenex.asaloun.quranvideoeditinh.EffectRemovalListener;
import app.model.effect.FontEntry;
import callback.IntCallback;

import java.io.File;

public final class ExtractResultCallback implements IntCallback {
     public final EffectRemovalListener owner;
     public final int index;
     public final String name;
     public final FontEntry info;
     public final String label;
     public final File outputFile;

     /**
      * Only result code 0 (the first frame was written) shows the effect and extracts its frames.
      * Any exception is swallowed, and if the preview throws, the extraction is skipped. Other
      * codes do nothing.
      */
     @Override
     public final void apply(int resultCode) {
       if (resultCode == 0) {
         try {
           owner.owner.showEffectPreview(info.style, name);
           owner.owner.extractEffectFrames(name, label, outputFile);
         } catch (Exception ignored) {
         }
       }
     }

    public ExtractResultCallback(EffectRemovalListener owner, int index, String name, FontEntry info, String label, File outputFile) {
        this.owner = owner;

        this.index = index;
        this.name = name;
        this.info = info;
        this.label = label;
        this.outputFile = outputFile;
    }
}
