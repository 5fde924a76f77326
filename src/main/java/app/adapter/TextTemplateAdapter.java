package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.ShapeMaskActivity.MaskEntityListener;

import app.editor.ShapeMaskFragment.MaskSelectListener;
import app.model.effect.AlignmentSpec;

import java.util.ArrayList;
import java.util.List;

public final class TextTemplateAdapter extends RecyclerView.e {
    public final List<AlignmentSpec> items;
    public MaskSelectListener listener;
    public boolean showLock;
    public int selectedPosition;
    public final int itemSize;

    public TextTemplateAdapter(final int selectedPosition, final boolean showLock, final MaskSelectListener listener, final ArrayList list,  final int itemSize) {
        this.listener = listener;
        this.items = list;
        this.selectedPosition = selectedPosition;
        this.showLock = showLock;
        this.itemSize = itemSize;
    }

    @Override
    public final int a() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final void f(final RecyclerView.b0_2 holder, final int n) {
        final TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
        ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) com.bumptech.glide.c_2.g(templateViewHolder.a)
                .f()
                .d()).g(z1.l_2.a))
                .K(items.get(n).imageRes)
                .p(itemSize, itemSize / 2))
                .q(R.drawable.place_holder))
                .G(templateViewHolder.thumbnail);
        ImageView imageView;
        int visibility;
        // The lock icon shows only when locking is enabled for this adapter and the item itself is
        // locked; otherwise it is removed from layout with GONE.
        if (this.showLock && this.items.get(n).locked) {
            imageView = templateViewHolder.lockIcon;
            visibility = View.VISIBLE;
        } else {
            imageView = templateViewHolder.lockIcon;
            visibility = View.GONE;
        }
        imageView.setVisibility(visibility);
        // The selected row gets the border drawable on the thumbnail itself, and every other row
        // is reset, because holders are reused.
        templateViewHolder.thumbnail.setBackgroundResource((this.selectedPosition == n) ? R.drawable.bg_row_border : R.drawable.btn_round_unborder);
    }

    @Override
    public final RecyclerView.b0_2 g(final RecyclerView recyclerView) {
        final View itemView = android.support.v4.media.a_2.n(recyclerView, R.layout.row_text_template, recyclerView, false);
        itemView.getLayoutParams().width = itemSize;
        itemView.getLayoutParams().height = itemSize;
        return new TemplateViewHolder(itemView);
    }

    public final class TemplateViewHolder extends RecyclerView.b0_2 {
        public ImageView lockIcon;
        public ImageView thumbnail;

        public TemplateViewHolder(final View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_text_template);
            this.lockIcon = (ImageView) view.findViewById(R.id.iv_disable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (TemplateViewHolder.this.outerAdapter().listener == null) {
                        return;
                    }
                    // Locked items never change the selection; they only trigger the subscribe
                    // dialog, and this check runs before the same-position check.
                    if (showLock && items.get(TemplateViewHolder.this.e()).locked) {
                        // locked templates ask the user to subscribe first
                        ((MaskEntityListener) TextTemplateAdapter.this.listener).showSubscribeDialog();
                    } else {
                        if (selectedPosition == TemplateViewHolder.this.e()) {
                            return;
                        }
                        // A selectedPosition of -1 means nothing is selected yet, so there is no
                        // previous row to redraw.
                        if (selectedPosition != -1) {
                            TextTemplateAdapter.this.d(selectedPosition);
                        }
                        selectedPosition = TemplateViewHolder.this.e();
                        // The new row is redrawn after selectedPosition changes so its bind sees
                        // the border state.
                        TextTemplateAdapter.this.d(TemplateViewHolder.this.e());
                        ((MaskEntityListener) TextTemplateAdapter.this.listener).applyMask(items.get(TemplateViewHolder.this.e()).imageRes);
                    }
                }
            });
        }

        final TextTemplateAdapter outerAdapter() {
            return TextTemplateAdapter.this;
        }
    }
}
