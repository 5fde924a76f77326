/*
 * Lists icon characters drawn in a bundled icon font and lets each row delete its own icon. A
 * delete tap first removes the segment at the same index from the editing session's text layer and
 * refreshes the session and the host view. It then removes the entry from icons and animates the
 * row out. This relies on icons and the layer's segments being in the same order. It also relies
 * on the listener being an IconListListener whose fragment exposes the host and the session.
 */
package app.adapter;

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

import app.fonts.FontProvider;
import app.studio.editor.IconFollowFragment.IconListListener;

/**
 * List of single-character icons rendered with the social-media
 * icon font. Each row shows the character and a delete button
 * that removes it.
 */
public final class IconFollowAdapter2
        extends RecyclerView.Adapter<IconFollowAdapter2.IconViewHolder> {

    /**
     * Declares no methods; it serves only as the type of the listener field. The delete handler
     * casts that field to IconListListener, so any other implementation throws on delete.
     */
    public interface IconFollowListener {
    }

    public final FontProvider fontProvider;
    public List<String> icons;
    public IconFollowListener listener;

    public IconFollowAdapter2(FontProvider fontProvider, ArrayList<String> icons,
                              IconFollowListener listener) {
        this.fontProvider = fontProvider;
        this.icons = icons;
        this.listener = listener;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_icon_follow, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return icons != null ? icons.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        holder.label.setText(icons.get(position));
        // The font is requested on every bind with the same two arguments.
        holder.label.setTypeface(fontProvider.loadBundledFont("i_social_media", "islamic"));
    }

    public final class IconViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public IconViewHolder(@NonNull View view) {
            super(view);
            label = view.findViewById(R.id.icon);
            // The delete button is made visible on every row; a tap on the row itself is not
            // handled here.
            ImageView iv_delete = view.findViewById(R.id.iv_delete);
            iv_delete.setVisibility(View.VISIBLE);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (IconFollowAdapter2.this.listener != null) {
                        int position = getAdapterPosition();
                        // A row that is being removed or not yet laid out has no adapter position,
                        // so the tap is dropped.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        IconListListener listener =
                                (IconListListener) IconFollowAdapter2.this.listener;
                        // Without a host or a session, only the list entry is removed and the text
                        // layer is left untouched.
                        if (listener.fragment.host != null && listener.fragment.session != null) {
                            app.drawing.TextLayer layer =
                                    listener.fragment.session.getTextData();
                            // Deleting list index 2 removes segments[2], so the two lists must
                            // stay aligned or the wrong segment disappears.
                            layer.segments.remove(position);
                            listener.fragment.session.refresh();
                            listener.fragment.host.refreshView();
                        }

                        IconFollowAdapter2 adapter = IconFollowAdapter2.this;
                        int removedPosition = getAdapterPosition();
                        // Skips the removal when the position is past the end of the list, for
                        // example if the list shrank before this tap was handled.
                        if (removedPosition < adapter.icons.size()) {
                            adapter.icons.remove(removedPosition);
                            adapter.notifyItemRemoved(removedPosition);
                        }
                    }
                }
            });
        }
    }
}
