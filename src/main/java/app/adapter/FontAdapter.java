/*
 * Lists fonts with a preview string drawn in each font, in one of two modes fixed by the
 * constructor used. In name mode the rows come from fontNames and each typeface is loaded with the
 * adapter's fontType. In that mode fontItems, when present, acts as the favourites list that the
 * favourite button edits in place. In "c" mode the rows come from fontItems, whose name is a font
 * file path and whose value is passed as the load type, and each row offers a delete button
 * instead. Selection by tap or by selectFont rebinds the old and new rows and reports the chosen
 * name with fontType to the FontCallback.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.io.File;
import java.util.List;

import app.editor.FontFragment;
import app.fonts.FontProvider;
import app.model.effect.NamedValue;

public final class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    public FontFragment.FontCallback fontListener;
    public List<String> fontNames;
    /**
     * In name mode, a favourites list matched by name against fontNames and changed by the
     * favourite button; in "c" mode, the row source.
     */
    public List<NamedValue> fontItems;
    public final String fontType;
    public int selectedIndex;
    public final FontProvider typefaceProvider;
    public final String previewText;

    /**
     * Name-mode constructor: fontItems stays null here, so favourites only show if the field is
     * assigned afterwards.
     */
    public FontAdapter(final String fontType, final FontProvider typefaceProvider, final FontFragment.FontCallback fontListener, final List<String> fontNames, final int selectedIndex, final String previewText) {
        this.fontListener = fontListener;
        this.fontNames = fontNames;
        this.typefaceProvider = typefaceProvider;
        this.fontType = fontType;
        this.selectedIndex = selectedIndex;
        this.previewText = previewText;
    }

    /**
     * Imported-font constructor: fontNames stays null, which sends every count and selection path
     * to fontItems, and fontType is fixed to "c".
     */
    public FontAdapter(final String previewText, final FontProvider typefaceProvider, final FontFragment.FontCallback fontListener, final List<NamedValue> fontItems, final int selectedIndex) {
        this.fontListener = fontListener;
        this.fontItems = fontItems;
        this.typefaceProvider = typefaceProvider;
        this.fontType = "c";
        this.selectedIndex = selectedIndex;
        this.previewText = previewText;
    }

    /**
     * Unlike a row tap, this also runs when index already equals selectedIndex, rebinding that row
     * and reporting it again; fontListener must be non-null whenever either list is set.
     */
    public void selectFont(final int index) {
        final int previous = this.selectedIndex;
        this.selectedIndex = index;
        notifyItemChanged(previous);
        notifyItemChanged(this.selectedIndex);
        // fontNames is checked first, so the reported name comes from the same list the rows were
        // labelled from.
        if (this.fontNames != null) {
            this.fontListener.onFontSelected(this.fontNames.get(index), this.fontType);
        } else {
            if (this.fontItems == null) {
                return;
            }
            this.fontListener.onFontSelected(this.fontItems.get(index).name, this.fontType);
        }
    }

    @Override
    public int getItemCount() {
        // fontItems is counted only when fontNames is null, so in name mode the favourites never
        // add rows.
        return (this.fontNames != null) ? this.fontNames.size() : ((this.fontItems != null) ? this.fontItems.size() : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull final FontViewHolder holder, final int position) {
        // Numbers shown start at 1, so position 0 reads "1".
        holder.fontNumber.setText((CharSequence)String.valueOf(position + 1));
        holder.text.setText((CharSequence)this.previewText);
        try {
            if (this.fontType.equals("c")) {
                // imported fonts can be deleted but not marked as favourite
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.favoriteButton.setVisibility(View.INVISIBLE);
                // Shows the file name up to its first dot: a name of "/fonts/My.Font.ttf" displays
                // as "My".
                holder.fontName.setText((CharSequence) new File(this.fontItems.get(position).name).getName().split("\\.")[0]);
                // The item's value goes where name mode passes fontType, so each imported font
                // carries its own load type.
                holder.text.setTypeface(this.typefaceProvider.loadTypefaceByType(this.fontItems.get(position).name, this.fontItems.get(position).value));
            } else {
                final String fontName = this.fontNames.get(position);
                holder.fontName.setText((CharSequence) fontName);
                try {
                    final String name = this.fontNames.get(position);
                    // Linear scan of the favourites by exact name that stops at the first match;
                    // with no favourites list every row stays unmarked.
                    boolean favorite = false;
                    if (this.fontItems != null) {
                        final int size = this.fontItems.size();
                        for (int i = 0; i < size; i++) {
                            if (this.fontItems.get(i).name.equals(name)) {
                                favorite = true;
                                break;
                            }
                        }
                    }
                    // Both states are set explicitly so a recycled holder does not keep the icon
                    // or selected flag of its previous row.
                    if (favorite) {
                        holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_font_select);
                        holder.favoriteIcon.setSelected(true);
                        holder.favoriteButton.setSelected(true);
                    } else {
                        holder.favoriteIcon.setImageResource(R.drawable.ic_favorite_font);
                        holder.favoriteIcon.setSelected(false);
                        holder.favoriteButton.setSelected(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                holder.text.setTypeface(this.typefaceProvider.loadTypefaceByType(fontName, this.fontType));
            }
        }
        catch (Exception ex) {
            // a font that cannot be loaded keeps the default typeface
        }
        // Cleared first and then set to either the selection drawable or transparent again, so
        // recycled rows never keep the highlight.
        holder.itemView.setBackgroundColor(0);
        if (position == this.selectedIndex) {
            holder.itemView.setBackgroundResource(R.drawable.bg_font_select);
        } else {
            holder.itemView.setBackgroundColor(0);
        }
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_font, parent, false));
    }

    public final class FontViewHolder extends RecyclerView.ViewHolder {


        public TextView text;
        public TextView fontName;
        public TextView fontNumber;
        public LinearLayout favoriteButton;
        public ImageView favoriteIcon;
        public ImageView deleteButton;

        FontViewHolder(@NonNull final View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            fontName = itemView.findViewById(R.id.font_name);
            fontNumber = itemView.findViewById(R.id.font_number);
            favoriteIcon = itemView.findViewById(R.id.imgFavoriteFont);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            favoriteButton = itemView.findViewById(R.id.btn_favorite_font);
            favoriteButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (FontAdapter.this.fontListener != null) {
                        // The selected flag is flipped first and read back, so selected now means
                        // the font is being added to favourites.
                        favoriteButton.setSelected(!favoriteButton.isSelected());
                        final FontAdapter outer = outer();
                        final int adapterPosition = getAdapterPosition();
                        final boolean selected = favoriteButton.isSelected();
                        final List<NamedValue> fontItems = outer.fontItems;
                        if (fontItems != null) {
                            // Unselecting removes only the first entry whose name equals this
                            // row's font; selecting appends a new entry without checking for one
                            // already there. With no favourites list only the button and icon
                            // change.
                            if (!selected) {
                                final int size = fontItems.size();
                                for (int i = 0; i < size; i++) {
                                    if (outer.fontItems.get(i).name.equals(outer.fontNames.get(adapterPosition))) {
                                        outer.fontItems.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                fontItems.add(new NamedValue(outer.fontNames.get(adapterPosition), outer.fontType));
                            }
                        }
                        // Only this holder's icon is updated and the adapter is not notified, so
                        // the row is next drawn from fontItems when it is rebound.
                        if (favoriteButton.isSelected()) {
                            FontAdapter.FontViewHolder.this.favoriteIcon.setImageResource(R.drawable.ic_favorite_font_select);
                        } else {
                            FontAdapter.FontViewHolder.this.favoriteIcon.setImageResource(R.drawable.ic_favorite_font);
                        }
                    }
                }
            });
            deleteButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (FontAdapter.this.fontListener != null && FontAdapter.FontViewHolder.this.outer().fontItems != null) {
                       // Passes the imported font's name and its current adapter position to
                       // onFontDirectionChanged; nothing is removed or notified here, so any list
                       // change is left to the callback.
                       FontAdapter.this.fontListener.onFontDirectionChanged(FontAdapter.FontViewHolder.this.outer().fontItems.get(getAdapterPosition()).name, getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                // Tapping the row that is already selected does nothing, unlike selectFont.
                if (FontAdapter.this.fontListener != null && outer().selectedIndex != getAdapterPosition()) {
                    outer().notifyItemChanged(outer().selectedIndex);
                    outer().selectedIndex = getAdapterPosition();
                    FontAdapter.this.notifyItemChanged(outer().selectedIndex);
                   if (outer().fontNames != null) {
                        FontAdapter.this.fontListener.onFontSelected(outer().fontNames.get(getAdapterPosition()), fontType);
                    } else {
                        if (outer().fontItems == null) {
                            return;
                        }
                        FontAdapter.this.fontListener.onFontSelected(outer().fontItems.get(getAdapterPosition()).name, fontType);
                    }
                }
                }
            });
        }

        FontAdapter outer() {
            return FontAdapter.this;
        }
    }
}
