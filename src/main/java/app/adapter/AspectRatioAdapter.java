/*
 * Lists crop aspect-ratio choices as rows and applies the chosen one to the crop screen's
 * CropImageView. Each TaggedRange gives the preview size through start, the ratio through end and
 * count, and the label through tag. Row 0 is the free-crop choice and is drawn as an icon. Binding
 * highlights the row at selectedIndex. The click handler moves selectedIndex, then drives the crop
 * view and the dimension label through the listener, which must be a CropActivity.AspectListener.
 */
package app.adapter;

import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.CropActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.crop.CropImageView;

import java.util.ArrayList;
import java.util.List;

import app.colorpick.StudioUtils;
import app.model.effect.TaggedRange;

public final class AspectRatioAdapter extends RecyclerView.Adapter {
    /**
     * Upper bound handed to StudioUtils.computeScaledSize, together with each row's start value,
     * to size the row's preview box.
     */
    public final int maxDimension;
    public List<TaggedRange> items;
    public AspectRatioListener listener;
    /**
     * Index of the highlighted row. It starts at 0, the free-crop row, and changes only on a
     * click.
     */
    public int selectedIndex;

    public final class AspectRatioViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout dimensionLayout;
        public final TextView dimensionText;
        public final ImageView cropIcon;

        public AspectRatioViewHolder(View view) {
            super(view);
            dimensionLayout = (LinearLayout) view.findViewById(R.id.layout_dimension);
            dimensionText = (TextView) view.findViewById(R.id.dimension);
            cropIcon = (ImageView) view.findViewById(R.id.image_crop);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // With no listener, a click neither moves the highlight nor touches the crop
                    // view.
                    if (listener != null) {
                        // The old row is redrawn before selectedIndex moves and the new row after
                        // it, so binding clears the old highlight and draws the new one. Skipping
                        // the first call would leave the old row highlighted.
                        notifyItemChanged(selectedIndex);
                        outerAdapter().selectedIndex = getAdapterPosition();
                        notifyItemChanged(selectedIndex);

                        AspectRatioAdapter outer = outerAdapter();
                        AspectRatioListener listener2 = outer.listener;
                        int position = getAdapterPosition();
                        // The chosen ratio is end by count, so a row with end 16 and count 9 fixes
                        // the crop box at 16:9.
                        int ratioX = outer.items.get(getAdapterPosition()).end;
                        int ratioY = outer.items.get(getAdapterPosition()).count;
                        CropActivity.AspectListener listener3 = (CropActivity.AspectListener) listener2;
                        CropImageView.CropShape shape = CropImageView.CropShape.RECTANGLE;
                        // Row 0 frees the crop box to any proportion, and every other row locks it
                        // to that row's ratio. Both keep a rectangular shape.
                        if (position == 0) {
                            listener3.activity.cropView.setFixedAspectRatio(false);
                            listener3.activity.cropView.setCropShape(shape);
                        } else {
                            listener3.activity.cropView.setFixedAspectRatio(true);
                            listener3.activity.cropView.setCropShape(shape);
                            CropImageView cropImageView = listener3.activity.cropView;
                            cropImageView.cropOverlayView.setAspectRatioX(ratioX);
                            cropImageView.cropOverlayView.setAspectRatioY(ratioY);
                            cropImageView.setFixedAspectRatio(true);
                        }
                        // The label is read back from the crop rectangle after the ratio is
                        // applied, so it shows the box the new ratio produced.
                        Rect bounds = listener3.activity.cropView.getCropRect();
                        int dimension;
                        int width;
                        // When rotated is set, height and width swap, so the label matches
                        // the displayed orientation.
                        if (listener3.activity.rotated) {
                            dimension = bounds.height();
                            width = bounds.width();
                        } else {
                            dimension = bounds.width();
                            width = bounds.height();
                        }

                        // For a crop rectangle 1600 wide and 900 high, the label reads 1600x900,
                        // or 900x1600 when rotated.
                        String text = dimension + "x" + width;
                        listener3.activity.statusDimension.setText(text);
                    }
                }
            });
        }

        final AspectRatioAdapter outerAdapter() {
            return AspectRatioAdapter.this;
        }
    }

    public interface AspectRatioListener {
    }

    public AspectRatioAdapter(int i, List list, AspectRatioListener listener2) {
        maxDimension = i;
        items = list;
        listener = listener2;
        selectedIndex = 0;
    }

    @Override
    public final int getItemCount() {
        List<TaggedRange> list = items;
        return list != null ? list.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Pair computeScaledSize;
        AspectRatioViewHolder aspectRatioViewHolder = (AspectRatioViewHolder) viewHolder;
        // The highlight follows selectedIndex. Other rows get a transparent background, so a
        // recycled row drops an old highlight.
        if (selectedIndex == i) {
            aspectRatioViewHolder.itemView.setBackgroundResource(R.drawable.round_btn_search);
        } else {
            aspectRatioViewHolder.itemView.setBackgroundColor(0);
        }
        // The free-crop row hides the ratio box with INVISIBLE (4) and shows the crop icon with
        // VISIBLE (0). The icon is sized from a fixed 4 rather than from an item's start value.
        if (i == 0) {
            computeScaledSize = StudioUtils.computeScaledSize(4, maxDimension);
            aspectRatioViewHolder.dimensionLayout.setVisibility(4);
            aspectRatioViewHolder.cropIcon.setVisibility(0);
            aspectRatioViewHolder.cropIcon.getLayoutParams().width = (Integer) computeScaledSize.first;
            aspectRatioViewHolder.cropIcon.getLayoutParams().height = (Integer) computeScaledSize.second;
            aspectRatioViewHolder.cropIcon.setImageResource(R.drawable.ic_free_crop_bg);
            return;
        }
        // Ratio rows do the opposite: the box is sized from the item's start value and shown, the
        // icon is removed with GONE (8), and the tag becomes the label.
        computeScaledSize = StudioUtils.computeScaledSize(items.get(i).start, maxDimension);
        aspectRatioViewHolder.dimensionLayout.getLayoutParams().width = (Integer) computeScaledSize.first;
        aspectRatioViewHolder.dimensionLayout.getLayoutParams().height = (Integer) computeScaledSize.second;
        aspectRatioViewHolder.dimensionLayout.setVisibility(0);
        aspectRatioViewHolder.cropIcon.setVisibility(8);
        aspectRatioViewHolder.dimensionText.setText(items.get(i).tag);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AspectRatioViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_aspect, viewGroup, false));
    }
}
