/*
 * Displays a list of text samples, each drawn in its own bundled font, and passes a tapped item to
 * a selection listener. Binding sets the label and asks the FontProvider for a Typeface from the
 * item's fontPath under the fixed name "islamic". It also attaches a new ItemClickListener
 * carrying the row position. ItemClickListener reads and writes this adapter's listener, items,
 * clickable and selectedIndex fields directly. The two constructors differ in the listener type
 * they accept and in how many items are shown.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.ImageListFragment2;
import app.fonts.FontProvider;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;

public final class IslamicTextAdapter extends RecyclerView.Adapter {
    public final Context context;
    public ImageListFragment2.SelectionListener listener;
    public boolean clickable;
    public final List<IslamicItem> items;
    /**
     * Either the full list size or at most ten, depending on the constructor used.
     */
    public final  int itemCount;
    public final  String fontName;
    public int selectedIndex=0;
    public final FontProvider fontLoader;

    /**
     * Shows every item in the list. The boolean named isRtl here is stored as clickable and is
     * passed to the listener on the first tap.
     */
    public IslamicTextAdapter(Context context,
                              boolean isRtl,
                              FontProvider fontLoader,
                              ImageListFragment2.SelectionHandler listener,
                              List items ) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.fontLoader = fontLoader;
        this.fontName = "islamic";
        clickable=isRtl;
        itemCount=items.size();
    }

    /**
     * Chosen when the listener has the static type SelectionListener, as SectionAdapter passes it.
     * Only the first items are shown: a section of 25 items shows 10, and one of 4 shows 4.
     */
    public IslamicTextAdapter(Context context,
                              boolean clickable,
                              FontProvider fontLoader,
                              ImageListFragment2.SelectionListener listener,
                              List items ) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.fontLoader = fontLoader;
        this.fontName = "islamic";
        this.clickable=clickable;
        // row length of at most ten items
        itemCount= Math.min(10, items.size());
    }
    @Override
    public final int getItemCount() {
        return itemCount;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextViewHolder h = (TextViewHolder) holder;
        h.textView.setText(items.get(position).label);
        // The Typeface is requested on every bind, using the item's fontPath together with the
        // adapter's fixed fontName.
        Typeface typeface = fontLoader.loadBundledFont(
                items.get(position).fontPath,
                fontName
        );
        h.textView.setTypeface(typeface);

        // A new listener is created on each bind and captures the bound position. A tap therefore
        // reports the item this row showed when it was last bound.
        h.textView.setOnClickListener(new ItemClickListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_islamic, parent, false);
        return new TextViewHolder(view);
    }

    /**
     * Immutable pair of the text to show and the path of the bundled font used to draw it.
     */
    public static final class IslamicItem {
        public final String label;
        public final String fontPath;

        public IslamicItem(String label, String fontPath) {
            this.label = label;
            this.fontPath = fontPath;
        }

    }

    public final class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

}
