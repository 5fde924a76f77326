/*
 * Shows text-template previews, loading each TextLayer's lineCount as the Glide source into rows
 * that are itemSize wide and half as tall. When showDisableIcon is set, every row but the first
 * shows a disable icon. A tap either reports a locked item or hands the chosen TextLayer to the
 * TemplateListener.
 */
package app.adapter;

import zendenex.asaloun.quranvideoeditinh.ToolbarListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import app.drawing.TextLayer;
import app.studio.editor.TemplatePicker;

import java.util.ArrayList;
import java.util.List;

public final class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
    /**
     * Not final, so it can be switched after creation; rows already bound keep their icon until
     * they are rebound.
     */
    public boolean showDisableIcon;
    public final int itemSize;
    public final List<TextLayer> templateItems;
    public final TemplatePicker.TemplateListener templateListener;


    public TemplateAdapter(final boolean showDisableIcon, final TemplatePicker.TemplateListener templateListener, final int itemSize, final ArrayList<TextLayer> templateItems) {
        this.itemSize = itemSize;
        this.templateListener = templateListener;
        this.templateItems = (List<TextLayer>)templateItems;
        this.showDisableIcon = showDisableIcon;
    }

    @Override
    public int getItemCount() {
        return (this.templateItems == null) ? 0 : this.templateItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final TemplateAdapter.TemplateViewHolder holder, final int position) {
        // The decode size matches the row size set in onCreateViewHolder, and disk caching covers
        // both the source and the resized bitmap.
        Glide.with(holder.itemView).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(this.templateItems.get(position).lineCount).override(this.itemSize, this.itemSize / 2)
                .placeholder(R.drawable.place_holder).into(holder.image);
        // Both branches set the icon so recycled rows do not keep a previous row's state.
        if (this.showDisableIcon && position > 0) {
            holder.disableIcon.setVisibility(View.VISIBLE);
        } else {
            holder.disableIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public TemplateAdapter.TemplateViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_text_template, parent, false);
        view.getLayoutParams().width = this.itemSize;
        // Integer division halves the height: itemSize 300 gives 150, and an odd 201 gives 100.
        view.getLayoutParams().height = this.itemSize / 2;
        return this.new TemplateViewHolder(view);
    }

    public final class TemplateViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView disableIcon;

      TemplateViewHolder(@NonNull final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_text_template);
            disableIcon = itemView.findViewById(R.id.iv_disable);
            itemView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    final TemplateAdapter outer = outer();
                    // With no listener a tap is ignored; when locked rows exist the listener must
                    // also implement ToolbarListener, because the locked branch casts it and would
                    // throw ClassCastException otherwise.
                    if(templateListener != null) {
                        // every template after the first is locked while the disable icon is shown
                        if(outer.showDisableIcon && getAdapterPosition() > 0) {
                            ((ToolbarListener)templateListener).onLockedItemClick();
                        } else {
                            // Unlocked taps pass the TextLayer at the current adapter position; no
                            // selection is stored or redrawn.
                            outer().templateListener.onTemplateSelected(outer().templateItems.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }

        TemplateAdapter outer() {
            return TemplateAdapter.this;
        }
    }

}
