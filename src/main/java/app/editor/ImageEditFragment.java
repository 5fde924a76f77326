/*
 * Drives the image-layer settings panel. It has a size slider that rescales the selected layer.
 * For image layers only, it also has a roundness slider and cut, change and edit buttons that hand
 * work to an EditorCallback. onCreateView inflates and wires the controls for the layer given at
 * construction, and setLayer later retargets the same controls when the selection changes, showing
 * or hiding the image-only rows. Both paths share layer, imageLayer, hasCutout and the
 * initialScaleX/initialScaleY baseline that the size slider adds its offset to. One instance is
 * kept in a static field from getInstance until onDestroyView clears it.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.media.ExtractedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import app.binding.BackgroundBinding;
import app.model.effect.ShadowModel;
import app.editor.ImageSettingsFragment.EditorCallback;
import history.ChangeType;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.Layer;

public class ImageEditFragment extends Fragment {
    /**
     * True only when the current layer is an image layer whose shadow has a blur above zero;
     * refreshEditor then asks the listener to show loading before it commits.
     */
    public boolean hasCutout;
    /**
     * Set once the view is inflated and cleared in onDestroyView; setLayer only touches the
     * sliders and visibility while this is non-null.
     */
    public BackgroundBinding binding;
    public Layer layer;
    public EditorCallback listener;
    public Resources resources;
    /**
     * The current layer cast to BitmapLayer. It is not cleared when a sticker is selected, so it
     * keeps the last image layer and the image-only handlers still refer to it.
     */
    public BitmapLayer imageLayer;

    /**
     * Per-axis scale captured when the view is built or a layer is set; the size slider offsets
     * from these rather than from the live scale.
     */
    public float initialScaleX;
    public float initialScaleY;
    /**
     * Null while a sticker is shown or before any image layer has been wired; setLayer reads null
     * as a sign that the roundness row must be shown and rewired.
     */
    public SeekBar roundSeekBar;
    public SeekBar sizeSeekBar;

    /**
     * Applies a finished roundness change. With a listener present, it flags loading for layers
     * with a cutout shadow, commits a pending edit if the layer is marked dirty, and then starts a
     * ColorOutlineTask on a new thread. Without a listener nothing happens, not even the
     * background task.
     */
    public static void refreshEditor(ImageEditFragment imageEditFragment) {
        if (imageEditFragment.listener != null) {
            if (imageEditFragment.hasCutout) {
                imageEditFragment.listener.setLoading(true);
            }
            if (imageEditFragment.listener != null) {
                Layer layer = imageEditFragment.layer;
                // Clearing dirty before commitEdit means two refreshes in a row commit the same
                // pending edit only once.
                if (layer != null && layer.dirty) {
                    layer.dirty = false;
                    imageEditFragment.listener.commitEdit();
                }
            }
            // The task receives the fragment itself rather than a copy of its fields, so it sees
            // whatever layer and listener are current when it reads them.
            new Thread(new ColorOutlineTask(imageEditFragment)).start();
        }
    }

    /**
     * The framework needs an empty constructor to recreate a fragment; such an instance has no
     * layer or resources, so onCreateView returns an unwired view.
     */
    public ImageEditFragment() {
    }

    public ImageEditFragment(Resources resources, EditorCallback callback, Layer layer) {
        this.layer = layer;
        this.listener = callback;
        this.resources = resources;
    }

    public static ImageEditFragment instance;
    /**
     * Creates the shared instance only when none exists. On later calls the arguments are ignored,
     * so switching layers has to go through setLayer. onDestroyView clears the field, so the first
     * call after teardown builds a fresh fragment.
     */
    public static synchronized ImageEditFragment getInstance(Resources resources, EditorCallback callback, Layer layer) {
        if (instance == null) {
            instance = new ImageEditFragment(resources, callback, layer);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Retargets the panel to another layer. The fields are always updated, but the sliders and row
     * visibility only change once the view exists.
     */
    public final void setLayer(Layer layer) {
        Layer previous = this.layer;
        // The image controls are reconfigured when switching between image and sticker layers
        // or between two image layers.
        boolean reconfigure = previous instanceof BitmapSticker && layer instanceof BitmapLayer;
        if (previous instanceof BitmapLayer && layer instanceof BitmapSticker) {
            reconfigure = true;
        }
        LinearLayout rootLayout;
        if (layer instanceof BitmapLayer) {
            if (previous instanceof BitmapLayer) {
                reconfigure = true;
            }
            this.imageLayer = (BitmapLayer) layer;
            ShadowModel shadow = imageLayer.shadow;
            this.hasCutout = shadow != null && shadow.blur > 0;
        } else {
            this.hasCutout = false;
        }
        this.layer = layer;
        // Resetting the baseline here makes the size slider's offset start from the new layer's
        // scale instead of the previous one's.
        this.initialScaleX = layer.getLayer().scaleX;
        this.initialScaleY = layer.getLayer().scaleY;
        BackgroundBinding currentBinding = binding;
        if (currentBinding != null) {
            // The size slider's listener ignores changes where fromUser is false, so this
            // programmatic update only moves the thumb and does not rescale the layer. Example: a
            // scale of 0.8 by 1.2 gives progress 104.
            sizeSeekBar.setProgress((int) (Math.min(layer.getLayer().scaleX, this.layer.getLayer().scaleY) * 130f));
            Layer current = this.layer;
            // roundSeekBar still belongs to the previously shown layer here; comparing first skips
            // setProgress when the value already matches.
            if ((current instanceof BitmapLayer) && roundSeekBar != null) {
                // A blur of 0.25 maps to progress 25; the slider's max of 50 caps the shown value
                // at a blur of 0.5.
                int roundness = (int) (current.getLayer().blur * 100);
                if (roundness != roundSeekBar.getProgress()) {
                    roundSeekBar.setProgress(roundness);
                }
            }
            if (reconfigure) {
                rootLayout = binding.root;
                if (this.layer instanceof BitmapSticker) {
                    // Nulling the field marks the roundness row as unwired, so the next switch
                    // back to an image layer takes the roundSeekBar == null branch and rebuilds
                    // it.
                    roundSeekBar = null;
                    ExtractedHelpers.setVisibilities(rootLayout,
                            R.id.tv_round, View.GONE,
                            R.id.seekbar_round, View.GONE);
                    ExtractedHelpers.setVisibilities(rootLayout,
                            R.id.btn_change_image, View.GONE,
                            R.id.btn_cut_image, View.GONE);
                    ExtractedHelpers.setVisibilities(rootLayout,
                            R.id.btn_edit_image, View.GONE,
                            R.id.line_round, View.GONE
                    );
                } else {
                    // Layers built from a bitmap source hide cut and edit. Other layers show them
                    // again, because a previously shown layer may have hidden them.
                    if (imageLayer.usesBitmapSource) {
                        ExtractedHelpers.setVisibilities(rootLayout, R.id.btn_cut_image, View.GONE, R.id.btn_edit_image, View.GONE);
                    } else {
                        ExtractedHelpers.setVisibilities(rootLayout, R.id.btn_cut_image, View.VISIBLE, R.id.btn_edit_image, View.VISIBLE);
                    }
                    // Reached after a sticker, or when no image layer has been wired yet.
                    // Otherwise the existing listeners stay in place; they read imageLayer at
                    // event time, so they act on the new layer.
                    if (roundSeekBar == null) {
                        ExtractedHelpers.setVisibilities(rootLayout,
                                R.id.tv_round, View.VISIBLE,
                                R.id.seekbar_round, View.VISIBLE
                        );
                        roundSeekBar = (SeekBar) rootLayout.findViewById(R.id.seekbar_round);
                        // A max of 50 with progress divided by 100 gives a blur range of 0 to 0.5,
                        // the same as in onCreateView.
                        roundSeekBar.setMax(50);
                        roundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

                            @Override
                            public final void onStartTrackingTouch(SeekBar seekBar) {}

                            @Override
                            public final void onStopTrackingTouch(SeekBar seekBar) {
                                if (listener != null) {
                                    imageLayer.getLayer().blur = ((float) seekBar.getProgress()) / 100f;
                                    refreshEditor(ImageEditFragment.this);
                                }
                            }
                        });
                        if (!imageLayer.usesBitmapSource) {
                            rootLayout.findViewById(R.id.btn_cut_image).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    EditorCallback editorCallback = listener;
                                    if (editorCallback != null) {
                                        editorCallback.onClose();
                                    }
                                }
                            });
                            rootLayout.findViewById(R.id.btn_change_image).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    EditorCallback editorCallback = listener;
                                    if (editorCallback != null) {
                                        editorCallback.onChangeImage(imageLayer);
                                    }
                                }
                            });
                        } else {
                            // Bitmap-source layers get no cut or change handlers, and their image
                            // buttons are hidden.
                            ExtractedHelpers.setVisibilities(rootLayout, R.id.btn_cut_image, View.GONE, R.id.btn_change_image, View.GONE);
                            rootLayout.findViewById(R.id.btn_edit_image).setVisibility(View.GONE);
                        }
                        // Hidden for image layers in both branches, as in onCreateView.
                        rootLayout.findViewById(R.id.btn_change_image).setVisibility(View.GONE);
                    }
                    // Synced again here because the earlier sync is skipped while roundSeekBar is
                    // null.
                    int roundness = (int) (this.layer.getLayer().blur * 100f);
                    if (roundness != roundSeekBar.getProgress()) {
                        roundSeekBar.setProgress(roundness);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Inflates the panel and checks each required child in turn, throwing if one is missing.
        // It then labels and wires the controls for the constructor's layer.
        View view = layoutInflater.inflate(R.layout.fragment_edit_img, viewGroup, false);
        // i holds the ID currently being checked, so when a lookup fails the exception at the end
        // names that exact view.
        int i = R.id.btn_change_image;
        AppCompatButton changeBtn = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.btn_change_image);
        if (changeBtn != null) {
            i = R.id.btn_cut_image;
            AppCompatButton cutBtn = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.btn_cut_image);
            if (cutBtn != null) {
                i = R.id.btn_edit_image;
                AppCompatButton editBtn = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.btn_edit_image);
                if (editBtn != null) {
                    i = R.id.line_2;
                    LinearLayout id2 = (LinearLayout) ViewFinder.findChildViewById(view, R.id.line_2);
                    if (id2 != null) {
                        i = R.id.line_round;
                        LinearLayout id3 = (LinearLayout) ViewFinder.findChildViewById(view, R.id.line_round);
                        if (id3 != null) {
                            i = R.id.seekbar_round;
                            SeekBar seekBar = (SeekBar) ViewFinder.findChildViewById(view, R.id.seekbar_round);
                            if (seekBar != null) {
                                i = R.id.seekbar_size;
                                SeekBar size = (SeekBar) ViewFinder.findChildViewById(view, R.id.seekbar_size);
                                if (size != null) {
                                    i = R.id.tv_round;
                                    TextCustumFont tv = (TextCustumFont) ViewFinder.findChildViewById(view, R.id.tv_round);
                                    if (tv != null) {
                                        i = R.id.tv_size;
                                        TextCustumFont tv2 = (TextCustumFont) ViewFinder.findChildViewById(view, R.id.tv_size);
                                        if (tv2 != null) {
                                            this.binding = new BackgroundBinding((LinearLayout) view);
                                            // A fragment built with the empty constructor, or
                                            // without resources, returns here with its labels
                                            // untouched and no listeners attached.
                                            if (this.layer == null) {
                                                return view;
                                            }
                                            if (this.resources == null) {
                                                return view;
                                            }
                                            AppCompatButton btn1 = (AppCompatButton) view.findViewById(R.id.btn_change_image);
                                            AppCompatButton btn2 = (AppCompatButton) view.findViewById(R.id.btn_cut_image);
                                            AppCompatButton btn3 = (AppCompatButton) view.findViewById(R.id.btn_edit_image);
                                            btn2.setText(resources.getString(R.string.cut_out));
                                            btn3.setText(resources.getString(R.string.edit));
                                            btn1.setText(resources.getString(R.string.change));
                                            TextView rt = (TextView) view.findViewById(R.id.tv_round);
                                            TextView st = (TextView) view.findViewById(R.id.tv_size);
                                            rt.setText(resources.getString(R.string.round));
                                            sizeSeekBar = (SeekBar) ExtractedHelpers.setTextAndFind(resources, R.string.size, st, view, R.id.seekbar_size);
                                            // A max of 300 over the divisor of 130 lets the slider
                                            // reach a scale of about 2.3.
                                            sizeSeekBar.setMax(300);
                                            // The scale at open time, or at a layer switch, is the baseline. Slider moves
                                            // add the same offset to both axes, which keeps their
                                            // difference rather than their ratio.
                                            this.initialScaleX = this.layer.getLayer().scaleX;
                                            this.initialScaleY = this.layer.getLayer().scaleY;
                                            final float min = Math.min(this.initialScaleX, this.initialScaleY);
                                            sizeSeekBar.setProgress((int) (min * 130f));
                                            // Single-element arrays serve as mutable holders that
                                            // the anonymous listener can write to.
                                            final float[] scaleDelta = new float[1];
                                            final float[] targetScale = new float[1];
                                            final float[] targetScaleX = new float[1];
                                            final float[] targetScaleY = new float[1];
                                            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                @Override
                                                public final void
                                                onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                    // Checking fromUser filters out the programmatic
                                                    // setProgress calls made here and in setLayer.
                                                    if (listener != null && fromUser) {
                                                        targetScale[0] = ((float) seekBar.getProgress()) / 130f;
                                                        float scale = targetScale[0];
                                                        // Progress below 7 maps under 0.05 and is ignored,
                                                        // so the layer cannot shrink to nothing. Example: a
                                                        // baseline of 1.0 by 0.5 and progress 130 give a
                                                        // target of 1.0 and an offset of 0.5, so the new
                                                        // scale is 1.5 by 1.0.
                                                        if (scale >= 0.05f && scale != layer.getLayer().scaleX) {
                                                            scaleDelta[0] = targetScale[0] - Math.min(initialScaleX, initialScaleY);
                                                            targetScaleX[0] = initialScaleX + scaleDelta[0];
                                                            // Each axis is applied only if it stays
                                                            // non-negative, and both are written together or not
                                                            // at all.
                                                            if (targetScaleX[0] >= 0.0f) {
                                                                targetScaleY[0] = initialScaleY + scaleDelta[0];
                                                                if (targetScaleY[0] >= 0.0f) {
                                                                    layer.getLayer().scaleX = targetScaleX[0];
                                                                    layer.getLayer().scaleY = targetScaleY[0];
                                                                    // Passing null redraws the layer during the drag
                                                                    // without a change type; the release handler passes
                                                                    // ChangeType.LAYER once per gesture.
                                                                    listener.refreshItem(layer, null);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public final void onStartTrackingTouch(SeekBar seekBar) {}

                                                @Override
                                                public final void onStopTrackingTouch(SeekBar seekBar) {
                                                    listener.refreshItem(layer, ChangeType.LAYER);
                                                }
                                            });
                                            // Stickers hide the whole roundness row and every
                                            // image button; image layers keep the row.
                                            if (this.layer instanceof BitmapSticker) {
                                                ExtractedHelpers.setVisibilities(view,
                                                        R.id.tv_round, View.GONE,
                                                        R.id.seekbar_round, View.GONE
                                                );
                                                ExtractedHelpers.setVisibilities(view,
                                                        R.id.btn_change_image, View.GONE,
                                                        R.id.btn_cut_image, View.GONE);
                                                binding.root.findViewById(R.id.btn_edit_image).setVisibility(View.GONE);
                                                binding.root.findViewById(R.id.line_round).setVisibility(View.GONE);
                                            } else {
                                                this.imageLayer = (BitmapLayer) this.layer;
                                                hasCutout = imageLayer.shadow != null && this.imageLayer.shadow.blur > 0;
                                                roundSeekBar = (SeekBar) view.findViewById(R.id.seekbar_round);
                                                roundSeekBar.setMax(50);
                                                // The listener's onProgressChanged does nothing, so
                                                // this only positions the thumb and cannot change
                                                // the layer.
                                                roundSeekBar.setProgress((int) (this.layer.getLayer().blur * 100));
                                                roundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                    @Override
                                                    public final void onProgressChanged(SeekBar seekBar,
                                                            int progress, boolean fromUser) {
                                                    }

                                                    @Override
                                                    public final void onStartTrackingTouch(SeekBar seekBar) {
                                                    }

                                                    @Override
                                                    public final void onStopTrackingTouch(SeekBar seekBar) {
                                                        if (listener != null) {
                                                            // Example: releasing at 30 sets a blur of 0.3, which
                                                            // refreshEditor then commits if the layer is dirty.
                                                            imageLayer.getLayer().blur = ((float) seekBar.getProgress() / 100);
                                                            ImageEditFragment.refreshEditor(ImageEditFragment.this);
                                                        }
                                                    }
                                                });
                                                view.findViewById(R.id.btn_change_image).setVisibility(View.GONE);
                                                if (!imageLayer.usesBitmapSource) {
                                                    view.findViewById(R.id.btn_cut_image).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public final void onClick(View view) {
                                                            EditorCallback editorCallback = listener;
                                                            if (editorCallback != null) {
                                                                editorCallback.onClose();
                                                            }
                                                        }
                                                    });
                                                    view.findViewById(R.id.btn_change_image).setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public final void onClick(View view) {
                                                            EditorCallback editorCallback = listener;
                                                            if (editorCallback != null) {
                                                                editorCallback.onChangeImage(imageLayer);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    ExtractedHelpers.setVisibilities(view,
                                                            R.id.btn_cut_image, View.GONE,
                                                            R.id.btn_change_image, View.GONE);
                                                    view.findViewById(R.id.btn_edit_image).setVisibility(View.GONE);
                                                }
                                            }
                                            // Set for both layer types; for a sticker the button
                                            // is already hidden.
                                            view.findViewById(R.id.btn_edit_image).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public final void onClick(View view) {
                                                    EditorCallback editorCallback = listener;
                                                    if (editorCallback != null) {
                                                        editorCallback.onBrush(imageLayer);
                                                    }
                                                }
                                            });
                                            return view;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above failed; getResourceName turns the ID into its resource
        // name for the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        // Clearing the static instance makes the next getInstance build a new fragment from its
        // arguments.
        instance = null;
        BackgroundBinding currentBinding = binding;
        if (currentBinding != null) {
            // Emptying the root and dropping the binding means later setLayer calls update fields
            // only.
            currentBinding.root.removeAllViews();
            binding = null;
        }
        super.onDestroyView();
    }
}
