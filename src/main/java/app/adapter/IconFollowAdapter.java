/*
 * Shows a set of icon glyph strings, each drawn with the bundled i_social_media font, and hands
 * the tapped glyph to a listener. The array is read by adapter position both when binding and when
 * clicking, so row i shows and reports icons[i].
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import app.fonts.FontProvider;

public final class IconFollowAdapter extends RecyclerView.Adapter {
    /**
     * Each entry is one glyph string. A null array gives no rows.
     */
    public final String[] icons;
    public IconSelectListener listener;
    public final FontProvider host;

    public interface IconSelectListener {
        void onIconSelected(String icon);
    }

    public final class IconViewHolder extends RecyclerView.ViewHolder {
        public TextView iconView;

        public IconViewHolder(View view) {
            super(view);
            iconView = (TextView) view.findViewById(R.id.icon);
            // The rounded unbordered background is set once per holder, so it stays the same
            // across rebinds.
            view.setBackgroundResource(R.drawable.btn_round_unborder);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    IconFollowAdapter iconFollowAdapter = outerAdapter();
                    IconSelectListener iconSelectListener = iconFollowAdapter.listener;
                    // The tapped glyph is logged under the icon tag whether or not a listener is
                    // set.
                    if (iconSelectListener != null) {
                        iconSelectListener.onIconSelected(iconFollowAdapter.icons[getAdapterPosition()]);
                    }
                    StringBuilder builder = new StringBuilder("");
                    builder.append(outerAdapter().icons[getAdapterPosition()]);
                    Log.e("icon", builder.toString());
                }
            });
        }

        final IconFollowAdapter outerAdapter() {
            return IconFollowAdapter.this;
        }
    }

    public IconFollowAdapter(FontProvider host, String[] strArr, IconSelectListener iconSelectHandler) {
        this.host = host;
        this.icons = strArr;
        this.listener = iconSelectHandler;
    }

    @Override
    public final int getItemCount() {
        String[] strArr = icons;
        return strArr != null ? strArr.length : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        IconViewHolder iconViewHolder = (IconViewHolder) viewHolder;
        iconViewHolder.iconView.setText(icons[i]);
        // The typeface is requested on every bind, with the same names as the follow list rows
        // use.
        iconViewHolder.iconView.setTypeface(host.loadBundledFont("i_social_media", "islamic"));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new IconViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_icon_follow, viewGroup, false));
    }
}
