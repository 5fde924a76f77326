package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import app.fonts.FontProvider;
import app.studio.editor.FollowPanel;

/**
 * Row per icon string; each string is drawn with the bundled social media font.
 */
public final class SocialIconAdapter extends RecyclerView.e {

    public final FontProvider fontProvider;
    public final String[] icons;
    public SocialMediaAdapter.SocialIconListener listener;

    public SocialIconAdapter(final FontProvider fontProvider, final String[] icons, final FollowPanel.SocialClickHandler listener) {
        this.fontProvider = fontProvider;
        this.icons = icons;
        this.listener = listener;
    }

    @Override
    public final int a() {
        // A null icon array counts as zero rows.
        if (this.icons != null) {
            return this.icons.length;
        }
        return 0;
    }

    @Override
    public final void f(final RecyclerView.b0_2 holder, final int n) {
        final IconViewHolder iconViewHolder = (IconViewHolder) holder;
        iconViewHolder.iconView.setText(this.icons[n]);
        // The font is requested on every bind; the tapped icon string itself is what the listener
        // receives.
        iconViewHolder.iconView.setTypeface(fontProvider.loadBundledFont("i_social_media", "islamic"));
    }

    @Override
    public final RecyclerView.b0_2 g(final RecyclerView recyclerView) {
        final View itemView = android.support.v4.media.a_2.n(recyclerView, R.layout.row_icon_follow, recyclerView, false);
        return new IconViewHolder(itemView);
    }

    public final class IconViewHolder extends RecyclerView.b0_2 {

        public TextView iconView;

        public IconViewHolder(final View view) {
            super(view);
            this.iconView = (TextView)view.findViewById(R.id.icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (IconViewHolder.this.outerAdapter().listener != null) {
                        outerAdapter().listener.onIconSelected(IconViewHolder.this.outerAdapter().icons[IconViewHolder.this.e()]);
                    }
                }
            });
        }

        final SocialIconAdapter outerAdapter() {
            return SocialIconAdapter.this;
        }
    }
}
