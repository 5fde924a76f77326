/*
 * Shows a strip of LayerModel style previews, rendered to bitmaps by the ShapeRenderer from
 * FontUtils and loaded through Glide, with a frame marking selectedPosition. Tapping a new row
 * moves the frame and hands a copy of its model to BackgroundTextFragment through the listener,
 * which must be its ImageGridListenerImpl. When lockAfterSeven is set, rows past index 7 show a
 * disabled icon, and tapping one calls the fragment's onTachkilSelected instead of selecting it.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;

import app.colorpick.ShapeRenderer;
import app.editor.BackgroundTextFragment;
import app.model.effect.GradientSpec;
import app.model.effect.LayerModel;
import app.model.effect.ShadowModel;
import app.fonts.FontUtils;

public final class ImageGridAdapter extends RecyclerView.Adapter {
    /**
     * Row width in pixels and the preview bitmap width. The bitmap is half as tall.
     */
    public final int imageSize;
    public ImageGridListener listener;
    public final List<LayerModel> items;
    /**
     * Starts at the value given to the constructor and moves only on clicks that pass the checks
     * below.
     */
    public int selectedPosition;
    public final boolean lockAfterSeven;

    public final class ImageGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public final FrameLayout selectedFrame;
        public ImageView disabledIcon;

        public ImageGridViewHolder(View view) {
            super(view);
            selectedFrame = (FrameLayout) view.findViewById(R.id.circle_selected);
            imageView = (ImageView) view.findViewById(R.id.image);
            disabledIcon = (ImageView) view.findViewById(R.id.iv_disable);
            view.findViewById(R.id.layout).setBackground(null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ImageGridAdapter imageGridAdapter = outerAdapter();
                    if (imageGridAdapter.items != null) {
                        // Tapping the row that is already selected does nothing, so its style is
                        // not applied again.
                        if (imageGridAdapter.selectedPosition == getAdapterPosition()) {
                            return;
                        }
                        // With the lock on, indices 0 to 7 stay usable. A tap on row 8 calls
                        // onTachkilSelected and leaves the selection where it was.
                        if (outerAdapter().lockAfterSeven && getAdapterPosition() > 7) {
                            ((BackgroundTextFragment.ImageGridListenerImpl) ImageGridAdapter.this.listener).fragment.updateListener.onTachkilSelected();
                            return;
                        }
                        // The old row is redrawn before the index moves and the new row after it,
                        // so the frame leaves one row and appears on the other.
                        notifyItemChanged(selectedPosition);
                        outerAdapter().selectedPosition = getAdapterPosition();
                        notifyItemChanged(selectedPosition);

                        ImageGridAdapter outer = outerAdapter();
                        ImageGridListener listener2 = outer.listener;
                        LayerModel layerModel = outer.items.get(getAdapterPosition()).copy();
                        int selectedPosition = ImageGridAdapter.this.selectedPosition;

                        BackgroundTextFragment.ImageGridListenerImpl listenerImpl = (BackgroundTextFragment.ImageGridListenerImpl) listener2;
                        listenerImpl.getClass();
                        BackgroundTextFragment textFragment = listenerImpl.fragment;
                        // The style is applied only when the picked model's type differs from the
                        // fragment's current type. Picking a different row with the same type
                        // moves the frame but changes nothing else.
                        if (layerModel.type != textFragment.currentStyle.type) {
                            textFragment.currentStyle.type = layerModel.type;

                            GradientSpec gradientSpec = layerModel.shadowInfo;
                            // A null shadowInfo or styleInfo on the picked model keeps the
                            // fragment's existing value.
                            if (gradientSpec != null) {
                                textFragment.currentStyle.shadowInfo = gradientSpec.copy();
                            }

                            ShadowModel shadowModel = layerModel.styleInfo;
                            if (shadowModel != null) {
                                textFragment.currentStyle.styleInfo = shadowModel.copy();
                            }

                            textFragment.currentStyle.color = layerModel.color;
                            // Once the type, effects and colour are set, the style is applied to
                            // the text, and the fill and outline controls are updated from it.
                            textFragment.applyStyle(true, textFragment.currentStyle);
                            textFragment.updateFillColor(textFragment.currentStyle);
                            textFragment.updateOutlineControls(textFragment.currentStyle);
                        }
                    }
                }
            });
        }

        final ImageGridAdapter outerAdapter() {
            return ImageGridAdapter.this;
        }
    }

    public interface ImageGridListener {
    }

    public ImageGridAdapter(boolean z, int i, BackgroundTextFragment.ImageGridListenerImpl imageGridListenerImpl, List list, int i2) {
        imageSize = i;
        listener = imageGridListenerImpl;
        items = list;
        selectedPosition = i2;
        lockAfterSeven = z;
    }

    @Override
    public final int getItemCount() {
        List<LayerModel> list = items;
        return list != null ? list.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ImageGridViewHolder imageGridViewHolder = (ImageGridViewHolder) viewHolder;
        if (i == selectedPosition) {
            imageGridViewHolder.selectedFrame.setVisibility(0);
        } else {
            imageGridViewHolder.selectedFrame.setVisibility(8);
        }

        // Without the lock the disabled icon is not touched, so it keeps the visibility set in the
        // layout.
        if (lockAfterSeven) {
            if (i > 7) {
                imageGridViewHolder.disabledIcon.setVisibility(0);
            } else {
                imageGridViewHolder.disabledIcon.setVisibility(8);
            }
        }

        try {
            RequestBuilder request = Glide.with(imageGridViewHolder.itemView).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
            ShapeRenderer shapeRenderer = FontUtils.getRenderer();
            LayerModel layerModel = items.get(i);
            int size = imageSize;
            ((RequestBuilder) request.load(shapeRenderer.renderStyle(size, size / 2, null, null, layerModel, false)).placeholder(R.drawable.place_holder)).into(imageGridViewHolder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View viewItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_image, viewGroup, false);
        // Only the width is set here; the height comes from the row layout.
        viewItemView.getLayoutParams().width = imageSize;
        return new ImageGridViewHolder(viewItemView);
    }
}
