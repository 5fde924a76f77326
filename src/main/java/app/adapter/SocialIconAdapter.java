/*
 * Shows each string in icons as text drawn with the bundled font loaded under "i_social_media" and
 * "islamic", and hands the tapped string to an IconFollowAdapter.IconSelectListener. Rows keep
 * their inflated size, and no selection is tracked; the adapter only maps positions to strings.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import app.fonts.FontProvider;

public final class SocialIconAdapter extends RecyclerView.Adapter {

    public final FontProvider fontProvider;
    /**
     * One string per row; a null array yields zero rows.
     */
    public final String[] icons;
    public IconFollowAdapter.IconSelectListener listener;

    public SocialIconAdapter(final FontProvider fontProvider, final String[] icons, final IconFollowAdapter.IconSelectListener listener) {
        this.fontProvider = fontProvider;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        if (this.icons != null) {
            return this.icons.length;
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        final IconViewHolder iconViewHolder = (IconViewHolder) holder;
        iconViewHolder.iconView.setText(this.icons[n]);
        // The typeface is requested from fontProvider on every bind, so each recycled row is set
        // to the same font again.
        iconViewHolder.iconView.setTypeface(fontProvider.loadBundledFont("i_social_media", "islamic"));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int viewType) {
        final View itemView = android.support.v4.media.ExtractedHelpers.inflate(recyclerView, R.layout.row_icon_follow, recyclerView, false);
        return new IconViewHolder(itemView);
    }

    public final class IconViewHolder extends RecyclerView.ViewHolder {

        public TextView iconView;

        public IconViewHolder(final View view) {
            super(view);
            this.iconView = (TextView)view.findViewById(R.id.icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (IconViewHolder.this.outerAdapter().listener != null) {
                        // The listener receives the string itself, not its position.
                        outerAdapter().listener.onIconSelected(IconViewHolder.this.outerAdapter().icons[IconViewHolder.this.getAdapterPosition()]);
                    }
                }
            });
        }

        final SocialIconAdapter outerAdapter() {
            return SocialIconAdapter.this;
        }
    }
}
