/*
 * Backs the editor's layer list. Each row shows one canvas layer with a thumbnail, a short name,
 * visibility and enabled toggles, a delete button and a drag handle. The canvas,
 * MotionViewAsaloun, is reached by casting editListener to StudioLayerSelectListener. Row actions
 * change the layers list, notify RecyclerView, then apply the change on the canvas and redraw it.
 * Reordering and swipe deletion arrive through the ItemTouchListener callbacks, delete and tap
 * through each row's own click listeners, and a drag starts from DragStartListener on the handle.
 * With editListener null, moves and swipes change only the list, and the row buttons do nothing.
 */
package app.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.drawing.LayerConfig;
import app.editor.ImageSettingsFragment;
import app.editor.LayerFragment;
import app.editor.TextEditFragment3;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioLayerSelectListener;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import history.ChangeType;

import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.GradientShadowLayer;
import sticker.Layer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;

import ui.swipe.ClearableViewHolder;
import ui.swipe.ItemTouchListener;

public final class LayerAdapter extends RecyclerView.Adapter implements ItemTouchListener {
    /**
     * Edge length in pixels of the square thumbnail that Glide decodes for each row.
     */
    public final int thumbSize;

    public final Resources resources;
    /**
     * May be null, in which case getItemCount reports zero. Rows index it by adapter position, so
     * every structural change is followed by the matching notify call.
     */
    public List<Layer> layers;
    public LayerFragment.TouchCallback layerListener;
    public LayerFragment.LayerSelectListener editListener;
    /**
     * Set by DragStartListener to the position of the row whose drag is starting.
     */
    public int selectedIndex;

    /**
     * The int argument is the thumbnail size. The list is kept as given.
     */
    public LayerAdapter(Resources resources, int i, ArrayList layers, LayerFragment.TouchCallback layerListener, LayerFragment.LayerSelectListener editListener) {
        this.selectedIndex = 0;
        this.layerListener = layerListener;
        this.editListener = editListener;
        this.layers = layers;
        this.thumbSize = i;
        this.resources = resources;
    }

    @Override
    public final int getItemCount() {
        List<Layer> list = this.layers;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        LayerViewHolder layerViewHolder = (LayerViewHolder) holder;
        Layer layer = this.layers.get(i);
        // Read before the type checks. It becomes the thumbnail for every layer except ShapeLayer,
        // which loads its own bitmap field instead.
        Bitmap bitmap = layer.getBitmap();

        // Both icons mirror flags on the layer's config. The visibility and enabled toggles wired
        // in LayerViewHolder flip these flags and then rebind the row.
        boolean visible = layer.getLayer().visible;
        ImageView imageView = layerViewHolder.visibleIcon;
        if (visible) {
            imageView.setImageResource(R.drawable.layer_visibility);
        } else {
            imageView.setImageResource(R.drawable.layer_invisibility);
        }

        boolean enabled = layer.getLayer().enabled;
        ImageView imageView2 = layerViewHolder.openCloseIcon;
        if (enabled) {
            imageView2.setImageResource(R.drawable.layer_open);
        } else {
            imageView2.setImageResource(R.drawable.layer_disable);
        }

        // The name is chosen by type in this order. Each check that matches overwrites the text
        // set by an earlier one.
        if (layer instanceof TextBitmapRenderer) {
            TextBitmapRenderer rb = (TextBitmapRenderer) layer;
            LayerConfig item = (LayerConfig) rb.layer;
            // An overridden text layer shows the fixed islamic label. Otherwise it shows the first
            // 15 characters of its text: a 40-character text shows characters 0 to 14, and a
            // 6-character text shows all 6.
            if (item.overridden) {
                layerViewHolder.nameText.setText(this.resources.getString(R.string.islamic));
            } else {
                String text = item.text;
                int length = Math.min(15, text.length());
                String substring = text.substring(0, length);
                layerViewHolder.nameText.setText(substring);
            }
        }


        if (layer instanceof BitmapSticker) {
            TextView textView = layerViewHolder.nameText;
            Resources res = this.resources;
            textView.setText(res.getString(R.string.stickers));
        }
        if (layer instanceof BitmapLayer) {
            TextView textView2 = layerViewHolder.nameText;
            Resources res2 = this.resources;
            textView2.setText(res2.getString(R.string.stickers));
        }
        if (layer instanceof TextSticker) {
            TextSticker sticker = (TextSticker) layer;
            // The label is read through app.drawing.ShapeLayer, a different class from the
            // sticker.ShapeLayer tested below. It is cut to 15 characters the same way as text
            // layers.
            String substring2 = ((app.drawing.ShapeLayer) sticker.layer).label;

            int length2 = Math.min(15, substring2.length());
            String shortText = substring2.substring(0, length2);
            layerViewHolder.nameText.setText(shortText);
        }

        // Any exception thrown while building either Glide request is printed, and binding goes on
        // to attach the drag listener.
        try {
            if (layer instanceof ShapeLayer) {
                ShapeLayer shapeLayer = (ShapeLayer) layer;

                layerViewHolder.nameText.setText(resources.getString(R.string.shapes));

                // Shapes show the generic shapes name and load their own bitmap field, cropped to
                // a thumbSize square.
                Glide.with(layerViewHolder.itemView)
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(shapeLayer.bitmap)
                        .override(this.thumbSize, this.thumbSize)
                        .placeholder(R.drawable.place_holder)
                        .into(layerViewHolder.thumbnail);

            } else {
                Glide.with(layerViewHolder.itemView)
                        .asBitmap()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(bitmap)
                        .override(this.thumbSize, this.thumbSize)
                        .placeholder(R.drawable.place_holder)
                        .into(layerViewHolder.thumbnail);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new drag listener is set on every bind, tying the handle to this holder and this
        // adapter.
        layerViewHolder.dragHandle.setOnTouchListener(new DragStartListener(layerViewHolder, LayerAdapter.this));
    }

    /**
     * A dragged row passes its neighbour: the two layers change places in the list and in the
     * canvas's drawing order, so the canvas draws them in the order the list shows.
     */
    @Override
    public final boolean onItemMove(int fromPosition, int toPosition) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are refused and return false,
        // so neither the list nor the canvas changes.
        if (fromPosition < 0 || toPosition < 0) {
            return false;
        }
        // Both layers are captured before the swap so that their canvas positions can be looked up
        // by identity afterwards.
        Layer moved = this.layers.get(fromPosition);
        Layer passed = this.layers.get(toPosition);
        Collections.swap(this.layers, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (this.editListener != null) {
            MotionViewAsaloun motionView = ((StudioLayerSelectListener) this.editListener).studio.motionView;
            Stack<Pair<Layer, ChangeType>> history = motionView.getSelectedTemplate().history;
            // Each layer's indexOfEntity result is used as its index in the selected template's
            // history stack of layer and change pairs, and those two entries are swapped. Moving
            // row 2 onto row 1 therefore swaps the rows and swaps the history entries of those two
            // layers.
            Collections.swap(history, motionView.indexOfEntity(moved), motionView.indexOfEntity(passed));
            motionView.invalidate();
        }
        return true;
    }

    /** A row swiped away deletes its layer from the canvas, as its delete button does. */
    @Override
    public final void onItemDismiss(int position) {
        // Negative positions are ignored.
        if (position < 0) {
            return;
        }
        // remove returns the layer it drops, and that layer is then given to the canvas for
        // deletion.
        Layer layer = this.layers.remove(position);
        notifyItemRemoved(position);
        if (this.editListener != null) {
            MotionViewAsaloun motionView = ((StudioLayerSelectListener) this.editListener).studio.motionView;
            // As with the delete button, the canvas confirms any pending entity before
            // deleteEntity runs.
            motionView.confirmPendingEntity();
            motionView.deleteEntity(layer);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layer, parent, false);
        return new LayerViewHolder(view);
    }

    /**
     * Holds one row's views and wires its listeners once, when the holder is created. Each
     * listener looks its layer up by getAdapterPosition at click time, so it follows moves and
     * removals made after creation.
     */
    public final class LayerViewHolder extends RecyclerView.ViewHolder implements ClearableViewHolder {
        public final ImageView visibleIcon;
        public final ImageView openCloseIcon;
        public final ImageView dragHandle;
        public final ImageView thumbnail;
        public final TextView nameText;

        @Override
        public final void onItemClear() {
            // 0 is a fully transparent colour, which removes the highlight that onItemSelected
            // sets.
            itemView.setBackgroundColor(0);
        }

        @Override
        public final void onItemSelected() {
            itemView.setBackgroundColor(Color.parseColor("#292828"));
        }

        public LayerViewHolder(View itemView) {
            super(itemView);
            View row = (LinearLayout) itemView.findViewById(R.id.layout_layer);
            nameText = itemView.findViewById(R.id.name_layer);
            dragHandle = itemView.findViewById(R.id.layer_drag);
            thumbnail = itemView.findViewById(R.id.layer_iv);
            visibleIcon = itemView.findViewById(R.id.layer_visible);
            openCloseIcon = itemView.findViewById(R.id.layer_open_close);

            // A checkerboard with size 10 is drawn behind the thumbnail, so transparent areas of a
            // layer show against it.
            app.drawing.CheckerboardDrawable.Options opts =
                    new app.drawing.CheckerboardDrawable.Options();
            opts.size = 10;
            thumbnail.setBackground(new app.drawing.CheckerboardDrawable(opts));

            itemView.findViewById(R.id.layer_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (LayerAdapter.this.editListener != null) {
                        int position = LayerViewHolder.this.getAdapterPosition();
                        // A holder that has been removed or not yet laid out reports NO_POSITION,
                        // and the tap is ignored.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The layer is fetched before removal so it can still be compared with the
                        // canvas selection and deleted there.
                        Layer layer = LayerAdapter.this.layers.get(position);
                        LayerAdapter.this.layers.remove(position);
                        LayerAdapter.this.notifyItemRemoved(position);
                        LayerFragment.LayerSelectListener layerSelectListener = LayerAdapter.this.editListener;
                        // When the deleted layer is the one selected on the canvas, the studio
                        // first opens panel 21.
                        if (layer == ((StudioLayerSelectListener) layerSelectListener).studio.motionView.getSelectedEntity()) {
                            StudioActivity studioActivity = ((StudioLayerSelectListener) layerSelectListener).studio;
                            studioActivity.openPanel(21);
                        }

                        ((StudioLayerSelectListener) layerSelectListener).studio.motionView.confirmPendingEntity();
                        ((StudioLayerSelectListener) layerSelectListener).studio.motionView.deleteEntity(layer);
                        // Emptiness is tested on the adapter held by the static
                        // LayerFragment.instance. When there is no instance, the edit tool stays
                        // open.
                        LayerFragment.LayerSelectListener layerSelectListener2 = LayerAdapter.this.editListener;
                        LayerFragment instance = LayerFragment.instance;
                        if (instance != null) {
                            List<Layer> list = instance.adapter.layers;
                            boolean z = (list != null ? list.size() : 0) == 0;
                            if (z) {
                                // The emptied list closes.
                                StudioLayerSelectListener studioLayerSelectListener = (StudioLayerSelectListener) layerSelectListener2;
                                studioLayerSelectListener.studio.closeEditTool();
                            }
                        }
                    }
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Tapping a row selects that layer on the canvas. When the studio's panel
                    // container is visible (0 is VISIBLE), it also opens or retargets that layer
                    // type's editor.
                    LayerFragment.LayerSelectListener editListener = LayerAdapter.this.editListener;
                    if (editListener != null) {
                        int position = LayerViewHolder.this.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Layer layer = LayerAdapter.this.layers.get(position);
                        StudioLayerSelectListener studioListener = (StudioLayerSelectListener) editListener;
                        // Any pending entity is confirmed before the tapped layer becomes the
                        // canvas selection. The false argument is passed to setSelected as given.
                        studioListener.studio.motionView.confirmPendingEntity();
                        studioListener.studio.motionView.setSelected(layer, false);

                        // When the container is not visible, the tap ends after selecting the
                        // layer.
                        if (studioListener.studio.findViewById(R.id.container_menu_studio).getVisibility() == 0) {
                            // If the text editor already edits this layer, panel 34 is opened
                            // again. If it edits another layer, the current TextEditFragment3
                            // instance is retargeted to this one. In any other case, including no
                            // current instance, panel 34 is opened.
                            if (layer instanceof TextBitmapRenderer) {
                                StudioActivity studio = studioListener.studio;
                                Fragment currentFragment = studio.currentFragment;
                                if (currentFragment instanceof TextEditFragment3) {
                                    TextBitmapRenderer selected = (TextBitmapRenderer) layer;
                                    if (selected == ((TextEditFragment3) currentFragment).currentTextElement) {
                                        studio.openPanel(34);
                                        return;
                                    } else {
                                        TextEditFragment3 fragment = TextEditFragment3.currentInstance;
                                        if (fragment != null) {
                                            fragment.onElementSelected(selected);
                                            return;
                                        }
                                    }
                                }
                                studio.openPanel(34);
                                return;
                            }
                            // Image layers follow the same pattern with ImageSettingsFragment:
                            // panel 14 for the layer already being edited, setItem to retarget to
                            // a new one, and panel 14 otherwise.
                            if (layer instanceof BitmapLayer || layer instanceof BitmapSticker) {
                                StudioActivity studio = studioListener.studio;
                                Fragment currentFragment = studio.currentFragment;
                                if (currentFragment instanceof ImageSettingsFragment) {
                                    ImageSettingsFragment fragment = (ImageSettingsFragment) currentFragment;
                                    if (layer == fragment.selectedItem) {
                                        studio.openPanel(14);
                                        return;
                                    } else {
                                        ImageSettingsFragment instance = ImageSettingsFragment.instance;
                                        if (instance != null) {
                                            instance.setItem(layer);
                                            return;
                                        }
                                    }
                                }
                                studio.openPanel(14);
                                return;
                            }
                            // A GradientShadowLayer always opens panel 4, without checking which
                            // fragment is showing.
                            if (layer instanceof GradientShadowLayer) {
                                StudioActivity studio = studioListener.studio;
                                studio.openPanel(4);
                                return;
                            }
                            // Layers matching none of the four checked types are only selected.
                            if (!(layer instanceof TextSticker)) {
                                return;
                            }
                            StudioActivity studio = studioListener.studio;
                            Fragment currentFragment = studio.currentFragment;
                            if (currentFragment instanceof TextEditFragment3) {
                                TextSticker selected = (TextSticker) layer;
                                // The same choice as for TextBitmapRenderer: panel 34 for the
                                // element already being edited, otherwise the current text editor
                                // is retargeted to this sticker.
                                if ((Layer) selected == ((TextEditFragment3) currentFragment).currentTextElement) {
                                    studio.openPanel(34);
                                    return;
                                } else {
                                    TextEditFragment3.currentInstance.onElementSelected(selected);
                                    return;
                                }
                            }
                            studio.openPanel(34);
                        }
                    }
                }
            });
            visibleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (LayerAdapter.this.editListener != null) {
                        // Flips the layer's visible flag. The canvas selection is then cleared by
                        // resetting the entity's selected flag and selectedEntity, after which the
                        // canvas redraws.
                        Layer layer = LayerAdapter.this.layers.get(LayerViewHolder.this.getAdapterPosition());
                        layer.getLayer().visible = !layer.getLayer().visible;
                        LayerFragment.LayerSelectListener editListener = LayerAdapter.this.editListener;
                        ((StudioLayerSelectListener) editListener).studio.motionView.confirmPendingEntity();

                        MotionViewAsaloun motionView = ((StudioLayerSelectListener) editListener).studio.motionView;
                        Layer transform = motionView.selectedEntity;
                        if (transform != null) {
                            transform.selected = false;
                            motionView.selectedEntity = null;
                        }

                        motionView.invalidate();
                        // Rebinding the row switches its icon to match the new flag.
                        LayerAdapter.this.notifyItemChanged(LayerViewHolder.this.getAdapterPosition());
                    }
                }
            });
            openCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (LayerAdapter.this.editListener != null) {
                        Layer layer = LayerAdapter.this.layers.get(LayerViewHolder.this.getAdapterPosition());
                        // The same steps as the visibility toggle, applied to the enabled flag,
                        // whose icon is layer_open or layer_disable.
                        layer.getLayer().enabled = !layer.getLayer().enabled;
                        LayerFragment.LayerSelectListener editListener = LayerAdapter.this.editListener;
                        ((StudioLayerSelectListener) editListener).studio.motionView.confirmPendingEntity();

                        MotionViewAsaloun motionView = ((StudioLayerSelectListener) editListener).studio.motionView;
                        Layer transform = motionView.selectedEntity;
                        if (transform != null) {
                            transform.selected = false;
                            motionView.selectedEntity = null;
                        }

                        motionView.invalidate();
                        LayerAdapter.this.notifyItemChanged(LayerViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }
}
