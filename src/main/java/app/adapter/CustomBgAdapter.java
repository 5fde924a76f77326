/*
 * Shows a grid of square background thumbnails and reports the tapped BackgroundItem to a
 * CustomBgListener. Each row's image does not come from its item. Glide loads it from a PNG in the
 * app cache directory, named by the row position. So the cache files must follow the same order as
 * items. The click handler keeps the selected position only to ignore repeat taps; it never
 * redraws rows.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;

import java.io.File;
import java.util.List;

import app.pattern.BackgroundItem;
import app.model.effect.GradientSpec;

public final class CustomBgAdapter
        extends RecyclerView.Adapter<CustomBgAdapter.CustomBgViewHolder> {

    /**
     * Only onBackgroundSelect is called from this adapter.
     */
    public interface CustomBgListener {
        void onAddClick();
        void onItemEdit(GradientSpec item);
        void onItemOpen(GradientSpec item);
        void onItemDelete(GradientSpec item);
        void onBackgroundSelect(@NonNull BackgroundItem item);
        void onOpacityChanged(float opacity);
        void onPositionChanged(int index);
    }

    /**
     * Width and height in pixels of each row.
     */
    public int imageSize;

    /**
     * -1 means nothing is selected. The click handler sets this field, and nothing in this class
     * resets it.
     */
    public int selectedPosition = -1;

    public CustomBgListener listener;

    public List<BackgroundItem> items;
    public final Context context;

    public CustomBgAdapter(
            Context context,
            List<BackgroundItem> items,
            int imageSize,
            CustomBgListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        this.imageSize = imageSize;
    }

    @NonNull
    @Override
    public CustomBgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_image, parent, false);
        // Forces every row to imageSize by imageSize pixels, whatever size the layout declares.
        view.getLayoutParams().width = imageSize;
        view.getLayoutParams().height = imageSize;
        return new CustomBgViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomBgViewHolder holder, int position) {
        Context itemContext = holder.itemView.getContext();
        // Glide is bound to the row's context, but the file path uses the adapter's context cache
        // directory. Example: position 3 loads cacheDir/custum_bg_new3.png. If that file is
        // missing or fails to load, the placeholder stays because no error drawable is set.
        Glide.with(itemContext)
                .asBitmap()
                .centerCrop()
                .load(Uri.fromFile(
                        new File(context.getCacheDir(), "custum_bg_new" + position + ".png")))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.place_holder)
                .into(holder.image);
    }

    public final class CustomBgViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public CustomBgViewHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.image);

            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    CustomBgAdapter adapter = CustomBgAdapter.this;
                    if (adapter.listener != null) {
                        // A repeat tap on the selected row returns early. With no listener, a tap
                        // does not change the selection either.
                        if (adapter.selectedPosition == getAdapterPosition()) {
                            return;
                        }
                        CustomBgAdapter.this.selectedPosition = getAdapterPosition();
                        // The item list supplies only the callback value, so its index must line
                        // up with the cache file index used when binding.
                        adapter.listener.onBackgroundSelect(adapter.items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
