package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.FontPicker;
import app.fonts.FontProvider;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.util.List;

/**
 * Adapter listing bundled fonts, each row drawn in its own typeface taken from the fixed "islamic"
 * category.
 */
public final class IslamicFontAdapter extends RecyclerView.Adapter {

    public final String category;

    public final FontPicker.ImageSourceCallback listener;

    public List<FontItem> items;

    public final FontProvider fontProvider;

    public static final class FontItem {

        public final String name;

        public final String fontFile;

        public FontItem(String str, String str2) {
            this.name = str;
            this.fontFile = str2;
        }
    }

    public final class IslamicFontViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public IslamicFontViewHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.text);
            this.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    IslamicFontViewHolder holder = IslamicFontViewHolder.this;
                    IslamicFontAdapter outerAdapter = holder.outerAdapter();
                    FontPicker.ImageSourceCallback imageSourceCallback = outerAdapter.listener;
                    // With no callback, clicks do nothing; otherwise the callback must be the
                    // studio's font listener or the cast throws.
                    if (imageSourceCallback != null) {
                        FontItem fontItem = outerAdapter.items.get(holder.getAdapterPosition());
                        ((StudioActivity.IslamicFontListener) imageSourceCallback).onFontSelected(fontItem);
                    }
                }
            });
        }

        final IslamicFontAdapter outerAdapter() {
            return IslamicFontAdapter.this;
        }
    }

    public IslamicFontAdapter(FontProvider fontProvider, FontPicker.ImageSourceCallback imageSourceCallback, List list) {
        this.listener = imageSourceCallback;
        this.items = list;
        this.fontProvider = fontProvider;
        this.category = "islamic";
    }

    @Override
    public final int getItemCount() {
        List<FontItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        IslamicFontViewHolder islamicFontViewHolder = (IslamicFontViewHolder) viewHolder;
        islamicFontViewHolder.text.setText(this.items.get(i2).name);
        // The font is loaded on every bind, so the provider is asked again for each scrolled row.
        islamicFontViewHolder.text.setTypeface(this.fontProvider.loadBundledFont(this.items.get(i2).fontFile, this.category));
        // Fake bold is cleared on each bind so a recycled row never keeps a bold style.
        islamicFontViewHolder.text.getPaint().setFakeBoldText(false);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = android.support.v4.media.a_2.n(viewGroup, R.layout.row_islamic, viewGroup, false);
        return new IslamicFontViewHolder(view);
    }
}
