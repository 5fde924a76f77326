/*
 * Displays a list of named sections, each holding a horizontal IslamicTextAdapter list of that
 * section's items. Each section also has a button that reports the section and its position to a
 * SectionClickListener. Every bind builds a new LinearLayoutManager and a new inner adapter from
 * the section's items. The inner adapter receives the isRtl flag as its clickable value and
 * fontPicker as its selection listener. Inner lists in all rows draw their item views from one
 * RecycledViewPool created here.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpick.ObjectFileStore;
import app.editor.ImageListFragment2;
import app.fonts.FontProvider;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

import app.model.effect.CategoryEntry;

public final class SectionAdapter extends RecyclerView.Adapter {
    /**
     * One pool for all inner lists, so item views scrolled out in one section can be reused by
     * another. It is attached once per holder, in onCreateViewHolder.
     */
    public final  RecyclerView.RecycledViewPool sharedPool;
    public Context context;
    public List<CategoryEntry> sections;
    public boolean isRtl;
    public SectionClickListener listener;
    public ImageListFragment2.SelectionListener fontPicker;
    public FontProvider fontLoader;

    public interface SectionClickListener { void onSectionClick(CategoryEntry entry, int position); }

    public SectionAdapter(FontProvider fontLoader,
                          SectionClickListener callback,
                          Context context,
                          ImageListFragment2.SelectionListener fontPicker,
                          ArrayList sections) {
        this.fontLoader = fontLoader;
        this.context = context;
        this.sections = sections;
        // Read once at construction. Later changes in ObjectFileStore reach this adapter only when
        // a new one is built.
        this.isRtl = ObjectFileStore.isObjectEnabled(context);
        this.listener = callback;
        this.fontPicker = fontPicker;
        this.sharedPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public final int getItemCount() {
        List<CategoryEntry> l = sections;
        return (l != null) ? l.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionViewHolder sh = (SectionViewHolder) holder;
        sh.title.setText(sections.get(position).name);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(context, 0, false);
        sh.innerList.setLayoutManager(layoutManager);
        // The inner list is marked fixed-size and has nested scrolling turned off. Both settings
        // are reapplied on each bind together with the new layout manager.
        sh.innerList.setHasFixedSize(true);
        sh.innerList.setNestedScrollingEnabled(false);
        // A new inner adapter per bind starts each row with clickable equal to isRtl and
        // selectedIndex 0. Its static listener type picks the constructor that shows at most the
        // first ten items of the section.
        IslamicTextAdapter adapter= new IslamicTextAdapter(
                context,
                this.isRtl,
                fontLoader,
                fontPicker,
                sections.get(position).items
        );
        sh.innerList.setAdapter(adapter);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_rv_image, parent, false);
        SectionViewHolder holder = new SectionViewHolder(view);
        // The pool is set when the holder is created rather than on bind, so each inner list is
        // given it only once.
        holder.innerList.setRecycledViewPool(sharedPool);
        return holder;
    }

    public final class SectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final RecyclerView innerList;

        public SectionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tittle_image);
            View btn = (ImageButton) itemView.findViewById(R.id.show_fragment_image);
            innerList = (RecyclerView) itemView.findViewById(R.id.rv);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SectionViewHolder sectionViewHolder = SectionViewHolder.this;
                    SectionAdapter sectionAdapter = SectionAdapter.this;
                    SectionClickListener sectionClickListener = sectionAdapter.listener;
                    if (sectionClickListener != null) {
                        // The position is read at tap time and used both to fetch the section and
                        // as the reported position, so the two always agree.
                        sectionClickListener.onSectionClick(sectionAdapter.sections.get(sectionViewHolder.getAdapterPosition()), SectionViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }
}
