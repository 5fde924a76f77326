/*
 * Fills a RecyclerView with one row per AboutItem, each inflated from the row_about layout. The
 * row count follows the list given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;

public final class AboutAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the same list object that was passed in, so later changes to the caller's list
     * appear after a data-change notice. It may be null.
     */
    public final List<AboutItem> items;

    public static final class AboutItem {
    }

    public static final class AboutViewHolder extends RecyclerView.ViewHolder {
        public AboutViewHolder(View view) {
            super(view);
            TextView textView = (TextView) view.findViewById(R.id.text_about);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_about_1);
        }
    }

    public AboutAdapter(Context context, List<AboutItem> list, int i, int i2) {
        items = list;
    }

    @Override
    public final int getItemCount() {
        List<AboutItem> list = items;
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AboutViewHolder aboutViewHolder = (AboutViewHolder) viewHolder;
        items.get(i);
        throw null;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout parameters.
        return new AboutViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_about, viewGroup, false));
    }
}
