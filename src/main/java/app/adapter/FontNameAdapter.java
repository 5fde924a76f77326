/*
 * Shows a list of symbol previews, one per font name. Each is rendered in that font's typeface,
 * loaded with type "q", and drawn through a SymbolSpan built from the name. The selected row gets
 * its own text colour and background. When showDisableIcon is set, rows after the fifth show a
 * disable icon, and a tap on them goes to onLimitReached instead of changing the selection. Any
 * other tap moves the selection and reports the chosen name.
 */
package app.adapter;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

import app.colorpick.SymbolSpan;
import app.fonts.FontProvider;

public final class FontNameAdapter extends RecyclerView.Adapter<FontNameAdapter.FontNameViewHolder> {
    public FontNameListener fontListener;
    public final List<String> fontNames;
    /**
     * Index of the highlighted row, or -1 for none; getSelectedName and the click handler both
     * treat -1 as no selection.
     */
    public int selectedIndex;
    public final FontProvider typefaceProvider;
    public final boolean showDisableIcon;

    @NonNull
    @Override
    public FontNameViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new FontNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_icone_quran, parent, false));
    }

    public FontNameAdapter(final boolean showDisableIcon, final FontProvider typefaceProvider, final int selectedIndex, final ArrayList<String> fontNames, final FontNameListener fontListener) {
        this.fontListener = fontListener;
        this.fontNames = (List<String>)fontNames;
        this.selectedIndex = selectedIndex;
        this.typefaceProvider = typefaceProvider;
        this.showDisableIcon = showDisableIcon;
    }

    /**
     * Returns null when there is no list or no selection; otherwise the selected name, and it
     * throws if selectedIndex is past the end of fontNames.
     */
    public String getSelectedName() {
        if (this.fontNames != null && this.selectedIndex != -1) {
            return this.fontNames.get(this.selectedIndex);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return (this.fontNames != null) ? this.fontNames.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final FontNameViewHolder holder, final int position) {
        if (this.showDisableIcon) {
            // Positions 0 to 4 stay usable, so with ten names rows 5 to 9 show the icon; when
            // showDisableIcon is false the icon's visibility is left as the layout or an earlier
            // bind set it.
            if (position > 4) {
                holder.disableIcon.setVisibility(View.VISIBLE);
            } else {
                holder.disableIcon.setVisibility(View.GONE);
            }
        }
        try {
            // Each branch loads the typeface for the row's own name with type "q"; a failed load
            // is logged and the row keeps its current typeface.
            if (this.fontNames.get(position).equals("خط القران-اميري")) {
                holder.text.setTypeface(this.typefaceProvider.loadTypefaceByType("خط القران-اميري", "q"));
            } else if (this.fontNames.get(position).equals("نور الهدى") || this.fontNames.get(position).equals("قالون")) {
                holder.text.setTypeface(this.typefaceProvider.loadTypefaceByType(this.fontNames.get(position), "q"));
            } else {
                holder.text.setTypeface(this.typefaceProvider.loadTypefaceByType(this.fontNames.get(position), "q"));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        SpannableString sp;
        // One name gets a two-character symbol string and every other name a single symbol; the
        // span then covers the whole string.
        if (this.fontNames.get(position).equals("في القرآن")) {
            sp = new SpannableString("\ufd3e\ufd3f");
        } else {
            sp = new SpannableString("۝");
        }
        sp.setSpan(new SymbolSpan(this.fontNames.get(position)), 0, sp.length(), 33);
        holder.text.setText((CharSequence)sp);
        // Both branches set colour and background so recycled rows lose an earlier highlight.
        if (position == this.selectedIndex) {
            holder.text.setTextColor(-13558258);
            holder.text.setBackgroundResource(R.drawable.round_btn_orange);
            return;
        }
        holder.text.setTextColor(-2434342);
        holder.text.setBackgroundResource(R.drawable.round_btn_search);
    }

    public final class FontNameViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageView disableIcon;

        FontNameViewHolder(@NonNull final View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            disableIcon = itemView.findViewById(R.id.iv_disable);
            itemView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Re-tapping the selected row returns before the lock check, so it never
                    // triggers onLimitReached.
                    if (outer().selectedIndex == getAdapterPosition()) {
                        return;
                    }
                    // items past the fifth are locked while the disable icon is shown
                    if (FontNameAdapter.FontNameViewHolder.this.outer().fontListener != null && FontNameAdapter.FontNameViewHolder.this.outer().showDisableIcon && getAdapterPosition() > 4) {
                        FontNameAdapter.this.fontListener.onLimitReached();
                        return;
                    }
                    // With no earlier selection (-1) there is no old row to rebind; the new row is
                    // rebound after selectedIndex changes so it draws highlighted.
                    if (FontNameAdapter.this.selectedIndex > -1) {
                        FontNameAdapter.this.notifyItemChanged(FontNameAdapter.this.selectedIndex);
                    }
                    outer().selectedIndex = getAdapterPosition();
                    FontNameAdapter.this.notifyItemChanged(FontNameAdapter.this.selectedIndex);
                    if (FontNameAdapter.this.fontListener != null) {
                        FontNameAdapter.this.fontListener.onItemSelected(FontNameAdapter.this.fontNames.get(FontNameAdapter.this.selectedIndex));
                    }
                }
            });
        }

        FontNameAdapter outer() {
            return FontNameAdapter.this;
        }
    }

    public interface FontNameListener {
        void onItemSelected(final String p0);

        void onLimitReached();
    }

}
