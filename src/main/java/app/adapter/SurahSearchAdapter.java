/*
 * Lists surah search results in one of two forms and reports the tapped SearchResult. addItem
 * appends results one at a time and clearItems wipes them, each followed by the matching
 * RecyclerView notification. A result with text is a verse match: the row shows the surah name
 * with a 1-based verse number and may highlight a range. A result without text shows only the
 * surah number, either plain or padded and drawn in the font from FontUtils.fontProvider.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import app.editor.SearchResultListener;
import app.fonts.FontUtils;
import app.model.effect.SearchResult;

import java.util.ArrayList;

public final class SurahSearchAdapter extends RecyclerView.Adapter {
    public final SearchResultListener listener;
    /**
     * A raw list of SearchResult objects, so every read below is cast.
     */
    public final ArrayList items;

    public SurahSearchAdapter(final SearchResultListener listener) {
        this.listener = listener;
        this.items = new ArrayList<SearchResult>();
    }

    @Override
    public final int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        final SurahViewHolder surahViewHolder = (SurahViewHolder) holder;
        // A non-null text marks a verse match; the number shown is ayahIndex plus one, so index 0
        // displays as (1).
        if (((SearchResult) this.items.get(n)).text != null) {
            surahViewHolder.surahNameAndNumber.setText(((SearchResult) this.items.get(n)).surahName + " (" + (((SearchResult) this.items.get(n)).ayahIndex + 1) + ")");
            // A highlightStart of -1 means no highlight; otherwise the span colors the characters
            // from highlightStart up to highlightEnd.
            if (((SearchResult) this.items.get(n)).highlightStart != -1) {
                final SpannableString text = new SpannableString(((SearchResult) this.items.get(n)).text);
                text.setSpan(new ForegroundColorSpan(-2178694), ((SearchResult) this.items.get(n)).highlightStart, ((SearchResult) this.items.get(n)).highlightEnd, 33);
                surahViewHolder.surahName.setText(text, TextView.BufferType.SPANNABLE);
                return;
            }
            surahViewHolder.surahName.setText(((SearchResult) this.items.get(n)).text);
            return;
        }
        else if (FontUtils.fontProvider == null) {
            surahViewHolder.surahNameAndNumber.setText(String.valueOf(((SearchResult) this.items.get(n)).surahNumber));
            return;
        }
        surahViewHolder.surahNameAndNumber.setTypeface(FontUtils.fontProvider.loadBundledFont("i_sura_names", "islamic"));
        // the icon font expects surah numbers padded to three digits
        if (((SearchResult) this.items.get(n)).surahNumber < 10) {
            surahViewHolder.surahNameAndNumber.setText("00" + ((SearchResult) this.items.get(n)).surahNumber + " Sura");
            return;
        } else if (((SearchResult) this.items.get(n)).surahNumber < 100) {
            surahViewHolder.surahNameAndNumber.setText("0" + ((SearchResult) this.items.get(n)).surahNumber + " Sura");
            return;
        }
        surahViewHolder.surahNameAndNumber.setText(((SearchResult) this.items.get(n)).surahNumber + " Sura");
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup recyclerView, final int viewType) {
        return new SurahViewHolder(android.support.v4.media.ExtractedHelpers.inflate(recyclerView, R.layout.row_search_quran, recyclerView, false));
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void clearItems() {
        // Nothing is notified when the list is already empty.
        if (this.items == null || this.items.size() <= 0) {
            return;
        }
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public final void addItem(final SearchResult o) {
        this.items.add(o);
        // The new row is always the last one; after a fifth result is added, position 4 is
        // reported as inserted.
        final int n = this.items.size() - 1;
        this.notifyItemInserted(n);
    }

    public final class SurahViewHolder extends RecyclerView.ViewHolder {
        public TextView surahName;
        public TextView surahNameAndNumber;

        public SurahViewHolder(final View view) {
            super(view);
            this.surahNameAndNumber = (TextView) view.findViewById(R.id.tv_surah_name_and_number);
            this.surahName = (TextView) view.findViewById(R.id.tv_surah);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (SurahViewHolder.this.outerAdapter().listener != null) {
                        SurahViewHolder.this.outerAdapter().listener.onSearchResult((SearchResult) SurahViewHolder.this.outerAdapter().items.get(SurahViewHolder.this.getAdapterPosition()));
                    }
                }
            });
            if (FontUtils.fontProvider != null) {
                // The layout's text size is multiplied by 3.5 once per holder, so 14 becomes 49;
                // this happens only if the font provider existed when the holder was created.
                surahNameAndNumber.setTextSize(surahNameAndNumber.getTextSize() * 3.5F);
            }
        }

        final SurahSearchAdapter outerAdapter() {
            return SurahSearchAdapter.this;
        }
    }
}
