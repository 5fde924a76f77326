/*
 * Lists diacritic strings and sends the tapped one to a TachkilListener. Binding appends the ◌
 * character to each entry except two filler entries, which are shown as they are. On a tap, the
 * handler sends the list value unchanged, with one exception: the two-character filler entry is
 * sent as a single filler followed by a space.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.List;
import java.util.Objects;

/**
 * List of Arabic diacritic characters. Tapping a row passes its
 * character to the {@link TachkilListener}.
 */
public final class TachkilAdapter
        extends RecyclerView.Adapter<TachkilAdapter.TachkilViewHolder> {

    public interface TachkilListener {
        void onCharClick(@NonNull String c);
    }

    public List<String> chars;
    public TachkilListener listener;

    public TachkilAdapter(TachkilListener listener, List<String> chars) {
        this.chars = chars;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TachkilViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_char_tachkil, parent, false);
        return new TachkilViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull TachkilViewHolder holder, int position) {
        // Objects.equals tolerates a null entry. Such an entry takes the else branch and shows as
        // "null◌".
        if (Objects.equals(chars.get(position), "ـ") || Objects.equals(chars.get(position), "ـ ـ")) {
            holder.text.setText(chars.get(position));
        } else {
            holder.text.setText(chars.get(position) + "◌");
        }
    }

    @Override
    public int getItemCount() {
        return chars == null ? 0 : chars.size();
    }

    public final class TachkilViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public TachkilViewHolder(@NonNull View view) {
            super(view);
            text = view.findViewById(R.id.text);
            // The click listener sits on the text view, not the whole row, so only taps on the
            // text are handled.
            text.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    TachkilAdapter adapter = TachkilAdapter.this;
                    if (adapter.listener != null) {
                        // Only an entry equal to the two-character filler string is rewritten;
                        // tapping it sends a single filler plus a space. The single filler and
                        // every diacritic are sent unchanged.
                        if (!Objects.equals(adapter.chars.get(getAdapterPosition()), "ـ") &&
                                Objects.equals(TachkilAdapter.this.chars.get(getAdapterPosition()), "ـ ـ")) {
                            adapter.listener.onCharClick("ـ ");
                        } else {
                            adapter.listener.onCharClick(adapter.chars.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }
    }
}
