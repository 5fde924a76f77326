/*
 * Shows the words of a split text as toggle chips and keeps a running count of the checked words.
 * Each tap flips the word's checked flag, moves checkedCount by one and rebinds that row. The bind
 * then picks the background and text color from the flag. checkedCount starts at 0, so the count
 * matches the list only if every word starts unchecked and no flag is changed outside the click
 * handler.
 */
package app.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

public final class SplitWordAdapter
        extends RecyclerView.Adapter<SplitWordAdapter.WordViewHolder> {

    /**
     * One word of the split text and whether it is selected.
     */
    public static final class SplitWord {
        public final String text;
        public boolean checked;

        /**
         * New words start unchecked, which matches checkedCount's starting value of 0.
         */
        public SplitWord(String text) {
            this.text = text;
            this.checked = false;
        }
    }

    public List<SplitWord> words;

    /**
     * Number of currently-checked items in {@link #words}, updated as
     * items are toggled.
     */
    public int checkedCount = 0;

    public Typeface typeface;

    public SplitWordAdapter(Typeface typeface, ArrayList<SplitWord> wordList) {
        this.words = wordList;
        this.typeface = typeface;
    }

    @NonNull
    @Override
    public WordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_split_word, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WordViewHolder holder, int position) {
        holder.label.setText(words.get(position).text);
        // If setting the typeface throws, the stack trace is printed and the row keeps the font it
        // already had.
        try {
            if (typeface != null) {
                holder.label.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches set the text color and the background, so a recycled row never keeps the
        // other state's look. The colors are fixed ARGB ints.
        if (words.get(position).checked) {
            holder.label.setBackgroundResource(R.drawable.btn_slashscreen_);
            holder.label.setTextColor(-14145496);
        } else {
            holder.label.setTextColor(-2434342);
            holder.label.setBackgroundResource(R.drawable.btn_round_create);
        }
    }

    @Override
    public int getItemCount() {
        return words == null ? 0 : words.size();
    }

    public final class WordViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public WordViewHolder(@NonNull View view) {
            super(view);
            label = view.findViewById(R.id.word);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Toggle the click item.
                    final SplitWord clicked = SplitWordAdapter.this.words.get(getAdapterPosition());
                    // Example: with two words checked, tapping an unchecked word checks it and
                    // checkedCount becomes 3; tapping the same word again brings it back to 2.
                    clicked.checked = !SplitWordAdapter.this.words.get(getAdapterPosition()).checked;
                    SplitWordAdapter.this.checkedCount += clicked.checked ? 1 : -1;
                    // Rebinds only the tapped row so its colors follow the new flag.
                    SplitWordAdapter.this.notifyItemChanged(getAdapterPosition());
                }
            });
        }
    }
}
