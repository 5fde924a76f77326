/*
 * Lists font names, each drawn in its own typeface, and passes the tapped FontItem to an
 * ImageSourceCallback. Typefaces come from the FontProvider on every bind and are always looked up
 * under the fixed "islamic" category.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fonts.FontProvider;
import zendenex.asaloun.quranvideoeditinh.R;
import app.editor.ImageSourceCallback;

import java.util.List;

public final class IslamicFontAdapter extends RecyclerView.Adapter {

    /**
     * Fixed to "islamic" in the constructor and passed with every font key to the provider.
     */
    public final String category;

    public final ImageSourceCallback listener;

    public List<FontItem> items;

    public final FontProvider fontProvider;

    /**
     * Data for one row: the text to show and the key used to load its typeface.
     */
    public static final class FontItem {

        public final String name;

        public final String fontKey;

        public FontItem(String str, String str2) {
            this.name = str;
            this.fontKey = str2;
        }
    }

    public final class IslamicFontViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public IslamicFontViewHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.text);
            // The click listener is on the text view, not the whole row, so only taps on the text
            // select a font.
            this.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    IslamicFontViewHolder holder = IslamicFontViewHolder.this;
                    IslamicFontAdapter outerAdapter = holder.outerAdapter();
                    ImageSourceCallback imageSourceCallback = outerAdapter.listener;
                    // With no callback, clicks do nothing.
                    if (imageSourceCallback != null) {
                        // The item is looked up by the holder's adapter position at click time,
                        // not at bind time.
                        FontItem fontItem = outerAdapter.items.get(holder.getAdapterPosition());
                        imageSourceCallback.accept(fontItem);
                    }
                }
            });
        }

        final IslamicFontAdapter outerAdapter() {
            return IslamicFontAdapter.this;
        }
    }

    public IslamicFontAdapter(FontProvider fontProvider, ImageSourceCallback imageSourceCallback, List list) {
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
        // The typeface is requested again on every bind, including when a recycled view is
        // rebound.
        islamicFontViewHolder.text.setTypeface(this.fontProvider.loadBundledFont(this.items.get(i2).fontKey, this.category));
        // Fake bold is turned off on every bind, so each row shows the typeface's own weight.
        islamicFontViewHolder.text.getPaint().setFakeBoldText(false);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_islamic, viewGroup, false);
        return new IslamicFontViewHolder(view);
    }
}
