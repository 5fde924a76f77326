/*
 * Shows a grid of square effect thumbnails; tapping a new one prepares that effect for preview in
 * the studio screen. The click moves the selection highlight, then follows the listener chain
 * (effect fragment callback, then its owner's listener, then the studio activity). Along that
 * chain it shows progress, makes the effect layer visible, records the chosen effect and makes
 * sure the effect video and a frames folder exist. It then starts an FFmpeg run that grabs one
 * scaled frame, whose result goes to ExtractResultCallback together with the size, paths, filter
 * and frame pattern. The item count is fixed when the adapter is built.
 */
package app.adapter;

import zendenex.asaloun.quranvideoeditinh.EffectRemovalListener;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ffmpeg.FFmpegExecutor;
import files.FileUtils;
import app.model.effect.FontEntry;
import app.resize.EffectVideoFragment;
import app.studio.listeners.ExtractResultCallback;
import app.common.FilterStrings;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.ShowProgressTask;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter2 extends RecyclerView.Adapter {

    public List<FontEntry> items;

    public int selectedPosition;

    /**
     * Taken from the list size once in the constructor; later changes to items do not change the
     * count the RecyclerView sees.
     */
    public int itemCount;

    /**
     * Side length in pixels, used both for each row's square layout and for the Glide decode size.
     */
    public final int itemSize;

    public ImageListener listener;

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public ImageViewHolder(View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    ImageViewHolder imageViewHolder = ImageViewHolder.this;
                    ImageAdapter2 outerAdapter = imageViewHolder.outerAdapter();
                    if (outerAdapter.listener != null) {
                        // Tapping the row that is already selected does nothing, so the same
                        // effect is not prepared twice in a row.
                        if (outerAdapter.selectedPosition == imageViewHolder.getAdapterPosition()) {
                            return;
                        }
                        ImageAdapter2 outerAdapter2 = imageViewHolder.outerAdapter();
                        int i2 = outerAdapter2.selectedPosition;
                        outerAdapter2.selectedPosition = imageViewHolder.getAdapterPosition();
                        ImageAdapter2.this.notifyItemChanged(i2);
                        ImageAdapter2 imageAdapter2 = ImageAdapter2.this;
                        imageAdapter2.notifyItemChanged(imageAdapter2.selectedPosition);
                        ImageAdapter2 outerAdapter3 = imageViewHolder.outerAdapter();
                        ImageListener imageListener = outerAdapter3.listener;
                        FontEntry fontEntry = outerAdapter3.items.get(imageViewHolder.getAdapterPosition());
                        // The listener must be an EffectVideoFragment.EffectCallback, and its
                        // owner's listener must be an EffectRemovalListener. Any other type throws
                        // a ClassCastException here.
                        EffectVideoFragment.EffectCallback effectCallback = (EffectVideoFragment.EffectCallback) imageListener;
                        EffectVideoFragment.EffectVideoListener effectVideoListener = effectCallback.owner.listener;
                        if (effectVideoListener != null) {
                            EffectRemovalListener effectRemovalListener = (EffectRemovalListener) effectVideoListener;
                            // The progress task is posted to the motion view's queue, so it runs
                            // after this click handler returns.
                            effectRemovalListener.owner.motionView.post(new ShowProgressTask(effectRemovalListener));
                            // A hidden effect layer is made visible again so the newly chosen
                            // effect can be seen.
                            if (effectRemovalListener.owner.motionView.getEffectVideoEntity() != null && !effectRemovalListener.owner.motionView.getEffectVideoEntity().layer.visible) {
                                effectRemovalListener.owner.motionView.getEffectVideoEntity().layer.visible = true;
                            }
                            StudioActivity studioActivity = effectRemovalListener.owner;
                            // The chosen index and path are stored on the activity before
                            // extraction starts.
                            studioActivity.effectIndex = fontEntry.index;
                            studioActivity.effectPath = fontEntry.path;
                            // The video path is built from the external files directory, "/", the
                            // entry's path and ".mp4". The frames folder is named "frames_effect_"
                            // followed by the entry's path, in the same directory.
                            String videoPath = FilterStrings.concat(new StringBuilder().append(effectRemovalListener.owner.getExternalFilesDir(null).getAbsolutePath()).append("/"), fontEntry.path, ".mp4");
                            File file = new File(effectRemovalListener.owner.getExternalFilesDir(null), android.support.v4.media.ExtractedHelpers.newStringBuilder("frames_effect_").append(fontEntry.path).toString());
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // Numbered-frame pattern (frame0001.jpg, frame0002.jpg, ...) inside
                            // that folder. It is handed to the callback and not used by the
                            // command below.
                            File framePattern = new File(file + "/frame%04d.jpg");
                            // If writing the video throws an IOException, the FFmpeg run is
                            // skipped and nothing is reported.
                            try {
                                // The effect video is written from the entry's style data only
                                // when the file is missing; later taps reuse it.
                                if (!new File(videoPath).exists()) {
                                    FileUtils.writeToFile(fontEntry.style, effectRemovalListener.owner, videoPath);
                                }
                                // scale the longer side of the preview, keep the aspect ratio
                                int size;
                                StringBuilder builder;
                                String suffix;
                                // Example: a 1080x1920 preview takes the else branch and gives
                                // "scale=-1:1920,fps=24", which fixes the height and lets FFmpeg
                                // pick a width that keeps the ratio. A 1920x1080 preview gives
                                // "scale=1920:-1,fps=24". Equal sides take the height branch.
                                if (effectRemovalListener.owner.motionView.getmWidth() > effectRemovalListener.owner.motionView.getmHeight()) {
                                    size = effectRemovalListener.owner.motionView.getmWidth();
                                    builder = new StringBuilder();
                                    builder.append("scale=");
                                    builder.append(size);
                                    suffix = ":-1,fps=24";
                                } else {
                                    size = effectRemovalListener.owner.motionView.getmHeight();
                                    builder = new StringBuilder();
                                    builder.append("scale=-1:");
                                    builder.append(size);
                                    suffix = ",fps=24";
                                }
                                String filter = builder.append(suffix).toString();
                                // Writes only the first frame to effect.png in the external files
                                // directory, at quality 5, with audio dropped and overwrite on.
                                // The callback receives the size and the filter so it can continue
                                // with the same scaling.
                                FFmpegExecutor.execute(new String[]{"-i", videoPath, "-vf", filter, "-frames:v", "1", "-q:v", "5", "-an", "-y", new File(effectRemovalListener.owner.getExternalFilesDir(null), "effect.png").getAbsolutePath()}, new ExtractResultCallback(effectRemovalListener, size, videoPath, fontEntry, filter, framePattern));
                            } catch (IOException unused) {
                            }
                        }
                    }
                }
            });
        }

        final ImageAdapter2 outerAdapter() {
            return ImageAdapter2.this;
        }
    }

    /**
     * The starting selection is supplied by the caller, so the highlight can begin on any row.
     */
    public ImageAdapter2(ArrayList arrayList, int i2, ImageListener imageListener, int i3) {
        this.itemSize = i2;
        this.listener = imageListener;
        this.selectedPosition = i3;
        this.items = arrayList;
        this.itemCount = arrayList.size();
    }

    @Override
    public final int getItemCount() {
        return this.itemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
        // Thumbnails load from the entry's weight field, center-cropped and decoded at the
        // itemSize square.
        com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> request = com.bumptech.glide.Glide.with(imageViewHolder.itemView).asBitmap().centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).load(this.items.get(i2).weight);
        int size = this.itemSize;
        request.override(size, size).placeholder(R.drawable.place_holder).into(imageViewHolder.thumb);
        // Non-selected rows get a transparent background, which also clears a highlight left on a
        // recycled view.
        if (i2 == this.selectedPosition) {
            imageViewHolder.thumb.setBackgroundResource(R.drawable.select_effect);
        } else {
            imageViewHolder.thumb.setBackgroundColor(0);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int viewType) {
        View view = android.support.v4.media.ExtractedHelpers.inflate(viewGroup, R.layout.row_image, viewGroup, false);
        // The inflated row is forced to an itemSize square before the holder is built.
        view.getLayoutParams().width = this.itemSize;
        view.getLayoutParams().height = this.itemSize;
        return new ImageViewHolder(view);
    }

    /**
     * Marker type with no methods; the click code casts it to EffectVideoFragment.EffectCallback.
     */
    public interface ImageListener {
    }
}
