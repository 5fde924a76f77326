/*
 * Shows a palette of color swatches in a RecyclerView and reports the tapped one, either as a hex
 * string or as a two-stop GradientSpec, depending on which constructor built the adapter. The
 * fixed mode decides which list onBindViewHolder, getItemCount and the click handler read; the
 * other list and listener stay null. Selection is one adapter position shared by binding and the
 * row click handler. A click moves the selection, redraws the old and new rows so only the
 * selected swatch gets a white stroke, then calls the matching listener. The clearSelection
 * methods let the owner drop the selection when the chosen color changes elsewhere.
 */
package app.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;
import java.util.List;

import app.drawing.CheckerboardDrawable;
import app.model.effect.GradientSpec;

/**
 * Grid/strip adapter for two color-palette modes:
 *
 * <ul>
 *   <li>{@link #ColorAdapter(List, StringSelectListener)} — render a swatch
 *       from a hex color string.</li>
 *   <li>{@link #ColorAdapter(ColorItemListener, ArrayList)} — render a swatch
 *       from a two-stop {@link GradientSpec}.</li>
 * </ul>
 */
public final class ColorAdapter
        extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    /**
     * Callback for string mode; it receives the hex string exactly as it appears in stringItems.
     */
    public interface StringSelectListener {
        void onSelect(String colorHex);
    }

    /**
     * Callback for gradient mode; it receives the GradientSpec object taken from colorItems.
     */
    public interface ColorItemListener {
        void onSelect(GradientSpec item);
    }

    // ---- Mode ---------------------------------------------------------------
    /** Which palette this adapter is rendering. */
    public final int mode;
    /**
     * Values stored in mode. Each constructor sets mode once, and the field is final, so an
     * adapter never switches palettes.
     */
    private static final int MODE_STRINGS = 1;
    private static final int MODE_GRADIENTS = 2;

    // ---- Data ---------------------------------------------------------------
    public List<String>        stringItems;
    /**
     * Only the list that matches mode is assigned; the other stays null, and getItemCount returns
     * 0 for a null list.
     */
    public List<GradientSpec> colorItems;

    public StringSelectListener stringListener;
    public ColorItemListener     colorListener;

    // ---- Selection (by POSITION, not by item id) ----------------------------
    public int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * String mode. Each entry must parse with Color.parseColor, for example "#FF0000". The only
     * exception is the one literal drawn as a checkerboard. An unparseable entry throws when its
     * row is bound.
     */
    public ColorAdapter(List<String> items, StringSelectListener listener) {
        this.stringItems   = items;
        this.stringListener = listener;
        this.mode = MODE_STRINGS;
    }

    /**
     * Gradient mode. The start and end strings of each spec are parsed with Color.parseColor at
     * bind time, so both must be valid color strings.
     */
    public ColorAdapter(ColorItemListener listener, ArrayList<GradientSpec> items) {
        this.colorItems   = items;
        this.colorListener = listener;
        this.mode = MODE_GRADIENTS;
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_color, parent, false));
    }

    /**
     * Builds a new drawable on every bind, so a recycled row never keeps the previous swatch or
     * stroke. The selected position gets the same drawable plus a 5px white stroke.
     */
    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        Drawable d;
        if (mode == MODE_GRADIENTS) {
            if (selectedPosition != position) {
                GradientDrawable gd = new GradientDrawable();
                // Start color to end color, in GradientDrawable's default top-to-bottom
                // orientation; the corner radius of 8 is in pixels.
                gd.setColors(new int[]{
                        Color.parseColor(colorItems.get(position).getStartColor()),
                        Color.parseColor(colorItems.get(position).getEndColor())
                });
                gd.setCornerRadius(8);
                gd.setShape(GradientDrawable.RECTANGLE);
                d = gd;
            } else {
                GradientDrawable gd = new GradientDrawable();
                gd.setColors(new int[]{
                        Color.parseColor(colorItems.get(position).getStartColor()),
                        Color.parseColor(colorItems.get(position).getEndColor())
                });
                gd.setCornerRadius(8);
                gd.setShape(GradientDrawable.RECTANGLE);
                // The stroke is the only difference from the unselected branch above, and it is
                // what marks the selected swatch.
                gd.setStroke(5, Color.WHITE);
                d = gd;
            }
        } else {
            if (selectedPosition != position) {
                // This one literal is drawn as a checkerboard with size 10 instead of a solid
                // fill. The comparison is exact and case-sensitive, so any other spelling takes
                // the solid branch.
                if (stringItems.get(position).equals("#00FFFFFF")) {
                    CheckerboardDrawable.Options opts = new CheckerboardDrawable.Options();
                    opts.size = 10;
                    d = new CheckerboardDrawable(opts);
                } else {
                    GradientDrawable gd = new GradientDrawable();
                    // Both stops use the same color, which gives a flat swatch with the same
                    // rounded rectangle shape as gradient mode.
                    gd.setColors(new int[]{
                            Color.parseColor(stringItems.get(position)),
                            Color.parseColor(stringItems.get(position))
                    });
                    gd.setCornerRadius(8);
                    gd.setShape(GradientDrawable.RECTANGLE);
                    d = gd;
                }
            } else {
                if (stringItems.get(position).equals("#00FFFFFF")) {
                    CheckerboardDrawable.Options opts = new CheckerboardDrawable.Options();
                    opts.size = 10;
                    // The selected checkerboard gets the same white stroke of width 5 as the
                    // selected solid swatches.
                    opts.strokeWidth = 5;
                    opts.strokeColor = Color.WHITE;
                    d = new CheckerboardDrawable(opts);
                } else {
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColors(new int[]{
                            Color.parseColor(stringItems.get(position)),
                            Color.parseColor(stringItems.get(position))
                    });
                    gd.setCornerRadius(8);
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setStroke(5, Color.WHITE);
                    d = gd;
                }
            }
        }
        holder.itemView.setBackground(d);
    }

    @Override
    public int getItemCount() {
        // In gradient mode with a null colorItems, control falls to the stringItems check.
        // stringItems is also null then, so the count is 0. After release() both lists are null
        // and the count is 0.
        if (mode == MODE_GRADIENTS && colorItems != null) return colorItems.size();
        if (stringItems != null)  return stringItems.size();
        return 0;
    }

    /**
     * Clears and drops both data lists the adapter owns.
     */
    public final void release() {
        // The adapter holds the caller's list object, not a copy, so clear() also empties the list
        // the caller still references.
        if (colorItems  != null) { colorItems.clear();  colorItems  = null; }
        if (stringItems != null) { stringItems.clear(); stringItems = null; }
    }

    /**
     * Returns the currently-selected adapter position, or {@code 0} if no
     * position is selected.
     */
    public final int getSelectedPosition() {
        // Maps "no selection" to 0, so a caller cannot tell nothing selected from the first swatch
        // selected.
        return selectedPosition == RecyclerView.NO_POSITION ? 0 : selectedPosition;
    }

    /**
     * Drops the selection when the selected color no longer equals the given
     * one (ignoring case) and redraws the previously selected cell.
     */
    public final void clearSelectionIfDifferent(String previouslySelectedColor) {
        if (selectedPosition == RecyclerView.NO_POSITION) return;
        // Reads stringItems, so this method applies to string mode. Example: selected "#ff0000"
        // and argument "#FF0000" match, so the selection stays.
        if (stringItems.get(selectedPosition).equalsIgnoreCase(previouslySelectedColor)) return;
        // Keeps the old index so that row can be redrawn without its stroke after the field is
        // reset.
        int prev = selectedPosition;
        selectedPosition = RecyclerView.NO_POSITION;
        notifyItemChanged(prev);
    }

    /**
     * GradientSpec equivalent of {@link #clearSelectionIfDifferent}.
     */
    public final void clearSelectionIfItemDiffers(GradientSpec selected) {
        if (selectedPosition == RecyclerView.NO_POSITION) return;
        GradientSpec current = colorItems.get(selectedPosition);
        // Both stops are compared with case-sensitive equals, unlike the string variant; a
        // difference in either color drops the selection.
        if (current.getStartColor().equals(selected.getStartColor())
                && current.getEndColor().equals(selected.getEndColor())) return;
        int prev = selectedPosition;
        selectedPosition = RecyclerView.NO_POSITION;
        notifyItemChanged(prev);
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder {

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the swatch that is already selected does nothing: no redraw and no
                    // listener call.
                    if (ColorAdapter.this.selectedPosition == getAdapterPosition()) return;

                    int oldPosition = ColorAdapter.this.selectedPosition;
                    ColorAdapter.this.selectedPosition = getAdapterPosition();

                    // The old row is redrawn to drop its stroke and the new row to gain one. Both
                    // redraws are requested before the listener runs, so the listener already sees
                    // the new selectedPosition.
                    ColorAdapter.this.notifyItemChanged(oldPosition);
                    ColorAdapter.this.notifyItemChanged(ColorAdapter.this.selectedPosition);

                    ColorAdapter adapter = ColorAdapter.this;
                    // Mode picks which list and listener receive the tapped item. With a null
                    // listener, the selection still moves and the rows still redraw.
                    if (adapter.mode == ColorAdapter.MODE_STRINGS) {
                        if (adapter.stringListener != null)
                            adapter.stringListener.onSelect(adapter.stringItems.get(getAdapterPosition()));
                    } else {
                        if (adapter.colorListener != null)
                            adapter.colorListener.onSelect(adapter.colorItems.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
