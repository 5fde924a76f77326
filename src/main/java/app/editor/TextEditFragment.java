/*
 * Builds the text-formatting panel of the editor: four style toggles and three alignment buttons
 * that act on one selected layer, which is either a TextBitmapRenderer (textLayer) or a
 * TextSticker (stickerLayer). The constructor or setLayer picks the branch and builds styleState,
 * a TextStyle made from that layer's config. onCreateView inflates and checks the layout, colours
 * the buttons from the current state and attaches the click handlers. Each handler changes a value
 * in styleState, writes it into the layer's config, makes the layer redraw, recolours the buttons
 * and reports the change through notifyStyleChanged. getInstance keeps one shared panel in a
 * static field, and onDestroyView clears that field.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Iterator;

import app.binding.BackgroundBinding;
import history.ChangeType;
import app.drawing.ShapeLayer;
import app.drawing.LayerConfig;
import app.drawing.TextStyle;
import app.editor.TextEditFragment3.TextEditListener;
import app.model.effect.ElementModel;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;

public class TextEditFragment extends androidx.fragment.app.Fragment {
    /**
     * Shared panel handed out by getInstance; onDestroyView sets it back to null, so the next
     * getInstance call builds a new fragment with fresh arguments.
     */
    public static TextEditFragment instance;
    public ImageButton strikeButton;
    public ImageButton italicButton;
    public ImageButton boldButton;
    public ImageButton underlineButton;
    public ImageButton alignLeftButton;
    public ImageButton alignCenterButton;
    public ImageButton alignRightButton;
    /**
     * Receives every change report. When it is null, every click handler does nothing, and
     * styleState is not toggled either.
     */
    public TextEditListener listener;
    /**
     * At most one of textLayer and stickerLayer is non-null. The constructor and setLayer assign
     * only the field that matches the layer's runtime type, and setLayer clears both first. Every
     * handler and every colour update branches on which one is set.
     */
    public TextBitmapRenderer textLayer;
    public TextSticker stickerLayer;
    /**
     * Working copy of the style flags and the alignment. Handlers flip or set a value here first
     * and then copy that new value into the layer, so the layer's own previous value is never read
     * back.
     */
    public TextStyle styleState;
    /**
     * Non-null only between onCreateView and onDestroyView. setLayer uses it to tell whether the
     * view exists and its buttons may be recoloured.
     */
    public BackgroundBinding binding;
    /**
     * Both colours are resolved from colour resources in onCreateView; until then both hold 0.
     */
    public int selectedColor;
    public int unselectedColor;
    public Layer layer;
    public Resources resources;

    /**
     * Any layer that is not a TextBitmapRenderer is cast to TextSticker, so any other Layer type
     * throws ClassCastException. A null layer passes that cast and leaves both layer fields null
     * and styleState unset. Example: a TextSticker gives stickerLayer set, textLayer null, and
     * styleState built from its ShapeLayer's textStyle.
     */
    public TextEditFragment(Resources resources, TextEditListener listener, Layer layer) {
        this.layer = layer;
        if (layer instanceof TextBitmapRenderer)
            this.textLayer = (TextBitmapRenderer) layer;
        else
            this.stickerLayer = (TextSticker) layer;
        this.resources = resources;
        this.listener = listener;
        if (textLayer != null) {
            // A text layer's style comes from the transform of its LayerConfig, while a sticker's
            // comes from the textStyle of its ShapeLayer; the handlers later write back to these
            // same two places.
            this.styleState = new TextStyle(((LayerConfig) textLayer.layer).transform);
        } else if (this.stickerLayer != null) {
            this.styleState = new TextStyle((((ShapeLayer) stickerLayer.layer).textStyle));
        } else {
            return;
        }
    }

    /**
     * Text layers report the given change type, while stickers always report null as the type.
     * Both go to the same listener, which every caller in this class has already checked for null.
     */
    public static void notifyStyleChanged(TextEditFragment instance, ChangeType changeType) {
        if (instance.textLayer != null) {
            instance.listener.onActionChanged(instance.textLayer, changeType);
        }
        if (instance.stickerLayer != null) {
            instance.listener.onActionChanged(instance.stickerLayer, null);
        }
    }

    /**
     * Points the existing panel at another layer without rebuilding the view. Both layer fields
     * are cleared before the type test, so a previous text layer cannot linger when a sticker
     * arrives. A null layer leaves styleState as it was, so the buttons then show the earlier
     * state. Button colours are refreshed only while the view exists and a style has been built.
     */
    public final void setLayer(Layer layer){
        textLayer = null;
        stickerLayer = null;
        this.layer = layer;
        if (layer instanceof TextBitmapRenderer)
            this.textLayer = (TextBitmapRenderer) layer;
        else
            this.stickerLayer = (TextSticker) layer;
        if (textLayer != null) {
            styleState = new TextStyle(((LayerConfig) textLayer.layer).transform);
        } else if (stickerLayer != null) {
            styleState = new TextStyle(((ShapeLayer) stickerLayer.layer).textStyle);
        }
        if(binding!=null && styleState!=null){
            View button;
            int cardColor;
            // Text layers are read through their own getters, and stickers through the styleState
            // flags. Each branch leaves its last button and colour pending, and the shared call
            // after the if/else applies them.
            if (textLayer != null) {
                button = boldButton;
                cardColor = textLayer.isBold() ? selectedColor : unselectedColor;
                button.setBackgroundColor(cardColor);
                button = strikeButton;
                cardColor = textLayer.isStrikethrough() ? selectedColor : unselectedColor;
                button.setBackgroundColor(cardColor);
                button = italicButton;
                cardColor = textLayer.isItalic() ? selectedColor : unselectedColor;
                button.setBackgroundColor(cardColor);
                button = underlineButton;
                cardColor = textLayer.isUnderlined() ? selectedColor : unselectedColor;
            } else {
                button = boldButton;
                cardColor = styleState.bold ? selectedColor : unselectedColor;
                button.setBackgroundColor(cardColor);
                button = italicButton;
                cardColor = styleState.underline ? selectedColor : unselectedColor;
                button.setBackgroundColor(cardColor);
                button = strikeButton;
                cardColor = styleState.italic ? selectedColor : unselectedColor;
                button.setBackgroundColor(cardColor);
                button = underlineButton;
                cardColor = styleState.allCaps ? selectedColor : unselectedColor;
            }
            // Applies the colour chosen last in whichever branch ran; in both branches this is
            // underlineButton.
            button.setBackgroundColor(cardColor);
            // A sticker's mirror flag is read from its ShapeLayer config, a text layer's from its
            // LayerConfig; with neither layer, mirrored is false.
            boolean mirrored = textLayer != null ? ((LayerConfig) textLayer.layer).mirrored : stickerLayer != null && ((ShapeLayer) stickerLayer.layer).mirrored;
            // Recolours the three alignment buttons from styleState's alignment, with mirrored
            // swapping the roles of the left and right buttons.
            this.updateAlignment(mirrored);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework attaches the
        // returned view.
        View root = inflater.inflate(R.layout.fragment_edit_text, container, false);

        // Every required view must be present; the first missing one is reported by name
        int missingId = 0;
        // These lookups only check that the views exist. The buttons used later are fetched again
        // with findViewById once the checks pass.
        if ((ImageButton) ViewFinder.findChildViewById(root, R.id.btn_decrement) == null) {
            missingId = R.id.btn_decrement;
        } else if ((ImageButton) ViewFinder.findChildViewById(root, R.id.btn_increment) == null) {
            missingId = R.id.btn_increment;
        } else if ((TextView) ViewFinder.findChildViewById(root, R.id.status_size) == null) {
            missingId = R.id.status_size;
        } else if ((ImageButton) ViewFinder.findChildViewById(root, R.id.text_btn_format_align_center) == null) {
            missingId = R.id.text_btn_format_align_center;
        } else if ((ImageButton) ViewFinder.findChildViewById(root, R.id.text_btn_format_align_left) == null) {
            missingId = R.id.text_btn_format_align_left;
        } else if ((ImageButton) ViewFinder.findChildViewById(root, R.id.text_btn_format_align_right) == null) {
            missingId = R.id.text_btn_format_align_right;
        } else if ((ImageButton) ViewFinder.findChildViewById(root, R.id.text_btn_format_bold) == null) {
            missingId = R.id.text_btn_format_bold;
        } else if ((ImageButton) ViewFinder.findChildViewById(root, R.id.text_btn_format_italic) == null) {
            missingId = R.id.text_btn_format_italic;
        } else if ((ImageButton) ViewFinder.findChildViewById(root, R.id.text_btn_format_strikeline) == null) {
            missingId = R.id.text_btn_format_strikeline;
        } else if ((ImageButton) ViewFinder.findChildViewById(root, R.id.text_btn_format_underline) == null) {
            missingId = R.id.text_btn_format_underline;
        } else if ((SeekBar) ViewFinder.findChildViewById(root, R.id.text_seekbar_size) == null) {
            missingId = R.id.text_seekbar_size;
        }
        if (missingId != 0) {
            // The message carries the full resource name in Android's package:type/entry form,
            // which identifies the missing view.
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // The layout's root view must be a LinearLayout; otherwise the cast throws
        // ClassCastException.
        LinearLayout layout = (LinearLayout) root;
        binding = new BackgroundBinding(layout);

        // Both early returns hand back the view with no buttons bound, no colours resolved and no
        // click handlers attached, so the panel is shown but ignores taps. binding is already set
        // by this point.
        if (this.resources == null) {
            return layout;
        }

        if (this.textLayer == null && this.stickerLayer == null) {
            return layout;
        }
        strikeButton = layout.findViewById(R.id.text_btn_format_strikeline);
        boldButton = layout.findViewById(R.id.text_btn_format_bold);
        italicButton = layout.findViewById(R.id.text_btn_format_italic);
        underlineButton = layout.findViewById(R.id.text_btn_format_underline);

        alignLeftButton = layout.findViewById(R.id.text_btn_format_align_left);
        alignCenterButton = layout.findViewById(R.id.text_btn_format_align_center);
        alignRightButton = layout.findViewById(R.id.text_btn_format_align_right);

        // Both colours must be resolved before the first recolouring below and before any
        // updateAlignment call.
        unselectedColor = androidx.core.content.ContextCompat.getColor(requireContext().getApplicationContext(), R.color.c_icon_unselected);
        selectedColor = androidx.core.content.ContextCompat.getColor(requireContext().getApplicationContext(), R.color.c_icon_selected);

        // Only active flags are painted here. Inactive buttons keep the background from the layout
        // rather than getting unselectedColor, unlike in setLayer, which paints both states.
        if (this.textLayer != null) {

            if (this.textLayer.isBold()) {
                boldButton.setBackgroundColor(selectedColor);
            }

            if (this.textLayer.isStrikethrough()) {
                strikeButton.setBackgroundColor(selectedColor);
            }

            if (this.textLayer.isItalic()) {
                italicButton.setBackgroundColor(selectedColor);
            }
            if (this.textLayer.isUnderlined()) {
                underlineButton.setBackgroundColor(selectedColor);
            }
        }else if (this.styleState != null) {

            if (this.styleState.bold) {
                boldButton.setBackgroundColor(selectedColor);
            }

            if (this.styleState.underline) {
                italicButton.setBackgroundColor(selectedColor);
            }

            if (this.styleState.italic) {
                strikeButton.setBackgroundColor(selectedColor);
            }

            if (this.styleState.allCaps) {
                underlineButton.setBackgroundColor(selectedColor);
            }

        }

        // mirrored stays false when neither layer is set. It decides which visual button stands
        // for ALIGN_NORMAL and which for ALIGN_OPPOSITE.
        boolean mirrored=false;
        if(styleState!=null) {
            if (this.textLayer != null) {
                mirrored = ((LayerConfig) textLayer.layer).mirrored;
            } else if (this.stickerLayer != null) {
                mirrored = ((ShapeLayer) stickerLayer.layer).mirrored;
            }
            this.updateAlignment(mirrored);
        }

        // Same pattern as every style handler: flip the styleState flag, route the new value into
        // the layer, redraw, recolour the button from styleState, then report BOLD_STYLE.
        boldButton.setOnClickListener(view -> {

            ChangeType logType = ChangeType.BOLD_STYLE;
            if (this.listener != null) {
                if (this.textLayer != null) {

                    styleState.bold=!styleState.bold;

                    // Routing of the new value depends on the layer's filters. With no filters, it
                    // goes into transform. With filters and enabled3 false, it goes to every
                    // filter element whose enabled flag is set, and disabled elements keep their
                    // value. With enabled3 true, it goes to the element at maxIndex, or into
                    // transform when maxIndex is -1.
                    if(((LayerConfig) textLayer.layer).filters.size()>0) {
                        if (!((LayerConfig) textLayer.layer).enabled3) {
                            for (Iterator<ElementModel> it = ((LayerConfig) textLayer.layer).filters.iterator(); it.hasNext(); ) {
                                ElementModel element = it.next();
                                if (element.enabled)
                                    element.hidden = styleState.bold;
                            }
                        } else if (((LayerConfig) textLayer.layer).enabled3){
                            // -1 means no element is chosen, so the value falls back to transform.
                            // Any other maxIndex is used directly as an index into filters, so it
                            // must lie within the list's size.
                            if(((LayerConfig) textLayer.layer).maxIndex!=-1){
                                ((ElementModel) ((LayerConfig) textLayer.layer).filters.get(((LayerConfig) textLayer.layer).maxIndex)).hidden=styleState.bold;
                            }else
                                ((LayerConfig) textLayer.layer).transform.bold=styleState.bold;

                        }
                    }else{
                        ((LayerConfig) textLayer.layer).transform.bold=styleState.bold;
                    }

                    // refresh comes after the write, so the layer redraws with the changed config
                    // before the button colour and the change report follow.
                    this.textLayer.refresh();
                    boldButton.setBackgroundColor(!styleState.bold ? unselectedColor : selectedColor);
                    notifyStyleChanged(this, logType);
                }

                // Sticker branch: the new value goes straight into the ShapeLayer's textStyle with
                // no filter routing. clearBitmap is called after the write and before the report,
                // in place of refresh.
                if (this.stickerLayer != null) {
                    // The chained assignment flips styleState and passes the same new value on, so
                    // styleState and the sticker's textStyle end up equal.
                    boolean activated = this.styleState.bold = !this.styleState.bold;
                    ((ShapeLayer) this.stickerLayer.layer).textStyle.bold=activated;
                    this.stickerLayer.clearBitmap();
                    boldButton.setBackgroundColor(!this.styleState.bold ? unselectedColor : selectedColor);
                    notifyStyleChanged(this, logType);
                }
            }
        });

        // Same routing as the bold handler, writing the toggled flag to the field named in each
        // branch and reporting STRIKE_LINE_STYLE.
        strikeButton.setOnClickListener(view -> {
            ChangeType logType = ChangeType.STRIKE_LINE_STYLE;
            if (this.listener != null) {
                if (this.textLayer != null) {
                    styleState.italic=!styleState.italic;
                    if(((LayerConfig) textLayer.layer).filters.size()>0) {
                        if (!((LayerConfig) textLayer.layer).enabled3) {
                            for (Iterator<ElementModel> it = ((LayerConfig) textLayer.layer).filters.iterator(); it.hasNext(); ) {
                                ElementModel element = it.next();
                                if (element.enabled)
                                    element.selected = styleState.italic;
                            }
                        } else if (((LayerConfig) textLayer.layer).enabled3){
                            if(((LayerConfig) textLayer.layer).maxIndex!=-1){
                                ((ElementModel) ((LayerConfig) textLayer.layer).filters.get(((LayerConfig) textLayer.layer).maxIndex)).selected=styleState.italic;
                            }else
                                ((LayerConfig) textLayer.layer).transform.italic=styleState.italic;
                        }
                    }else{
                        ((LayerConfig) textLayer.layer).transform.italic=styleState.italic;
                    }
                    this.textLayer.refresh();
                    strikeButton.setBackgroundColor(!styleState.italic ? unselectedColor : selectedColor);
                    notifyStyleChanged(this, logType);
                }

                if (this.stickerLayer != null) {
                    boolean activated = this.styleState.italic = !this.styleState.italic;
                    ((ShapeLayer) this.stickerLayer.layer).textStyle.italic=activated;
                    this.stickerLayer.clearBitmap();
                    strikeButton.setBackgroundColor(!this.styleState.italic ? unselectedColor : selectedColor);
                    notifyStyleChanged(this, logType);
                }
            }
        });
        // Same routing as the bold handler, writing the toggled flag to the field named in each
        // branch and reporting ITALIC_STYLE.
        italicButton.setOnClickListener(view -> {
            ChangeType logType = ChangeType.ITALIC_STYLE;
            if (this.listener != null) {
                if (this.textLayer != null) {
                    styleState.underline=!styleState.underline;
                    if(((LayerConfig) textLayer.layer).filters.size()>0) {
                        if (!((LayerConfig) textLayer.layer).enabled3) {
                            for (Iterator<ElementModel> it = ((LayerConfig) textLayer.layer).filters.iterator(); it.hasNext(); ) {
                                ElementModel element = it.next();
                                if (element.enabled)
                                    element.visible2 = styleState.underline;
                            }
                        } else if (((LayerConfig) textLayer.layer).enabled3){
                            if(((LayerConfig) textLayer.layer).maxIndex!=-1){
                                ((ElementModel) ((LayerConfig) textLayer.layer).filters.get(((LayerConfig) textLayer.layer).maxIndex)).visible2=styleState.underline;
                            }else
                                ((LayerConfig) textLayer.layer).transform.underline=styleState.underline;
                        }
                    }else{
                        ((LayerConfig) textLayer.layer).transform.underline=styleState.underline;
                    }
                    this.textLayer.refresh();
                    italicButton.setBackgroundColor(styleState.underline ? selectedColor : unselectedColor);
                    notifyStyleChanged(this, logType);
                }

                if (this.stickerLayer != null) {
                    boolean activated = this.styleState.underline = !this.styleState.underline;
                    ((ShapeLayer) this.stickerLayer.layer).textStyle.underline=activated;
                    this.stickerLayer.clearBitmap();
                    italicButton.setBackgroundColor(styleState.underline ? selectedColor : unselectedColor);
                    notifyStyleChanged(this, logType);
                }
            }
        });

        // Same routing as the bold handler, writing the toggled flag to the field named in each
        // branch and reporting UNDERLINE_STYLE.
        this.underlineButton.setOnClickListener(view -> {
            ChangeType logType = ChangeType.UNDERLINE_STYLE;
            if (this.listener != null) {
                if (this.textLayer != null) {
                    styleState.allCaps=!styleState.allCaps;
                    if(((LayerConfig) textLayer.layer).filters.size()>0) {
                        if (!((LayerConfig) textLayer.layer).enabled3) {
                            for (Iterator<ElementModel> it = ((LayerConfig) textLayer.layer).filters.iterator(); it.hasNext(); ) {
                                ElementModel element = it.next();
                                if (element.enabled)
                                    element.locked2 = styleState.allCaps;
                            }
                        } else if (((LayerConfig) textLayer.layer).enabled3){
                            if(((LayerConfig) textLayer.layer).maxIndex!=-1){
                                ((ElementModel) ((LayerConfig) textLayer.layer).filters.get(((LayerConfig) textLayer.layer).maxIndex)).locked2=styleState.allCaps;
                            }else
                                ((LayerConfig) textLayer.layer).transform.allCaps=styleState.allCaps;
                        }
                    }else{
                        ((LayerConfig) textLayer.layer).transform.allCaps=styleState.allCaps;
                    }
                    this.textLayer.refresh();
                    underlineButton.setBackgroundColor(styleState.allCaps ? selectedColor : unselectedColor);
                    notifyStyleChanged(this, logType);
                }
                if (this.stickerLayer != null) {
                    boolean activated = this.styleState.allCaps = !this.styleState.allCaps;
                    ((ShapeLayer) this.stickerLayer.layer).textStyle.allCaps=activated;
                    this.stickerLayer.clearBitmap();
                    underlineButton.setBackgroundColor(styleState.allCaps ? selectedColor : unselectedColor);
                    notifyStyleChanged(this, logType);
                }
            }
        });
        // Center needs no mirror handling, because ALIGN_CENTER is stored whether or not the layer
        // is mirrored. The alignment is kept as an enum ordinal int: it is read back through
        // getAlignment() and turned into an ordinal again before it reaches the layer config.
        alignCenterButton.setOnClickListener(view -> {
            ChangeType logType = ChangeType.ALINGMENT_STYLE;
            if (this.listener != null) {
                if (this.textLayer != null) {
                    this.styleState.alignment = Layout.Alignment.ALIGN_CENTER.ordinal();
                    ((LayerConfig) textLayer.layer).transform.alignment = this.styleState.getAlignment().ordinal();
                    this.textLayer.refresh();
                    updateAlignment(((LayerConfig) textLayer.layer).mirrored);
                    notifyStyleChanged(this, logType);
                }
                if (this.stickerLayer != null) {
                    this.styleState.alignment = Layout.Alignment.ALIGN_CENTER.ordinal();
                    ((ShapeLayer) this.stickerLayer.layer).textStyle.alignment = this.styleState.getAlignment().ordinal();
                    this.stickerLayer.clearBitmap();
                    updateAlignment(((ShapeLayer) this.stickerLayer.layer).mirrored);
                    notifyStyleChanged(this, logType);
                }
            }
        });
        // The left button stands for the visual left edge: on a mirrored layer that is
        // ALIGN_OPPOSITE, otherwise ALIGN_NORMAL. Example: with mirrored true, OPPOSITE is stored,
        // and updateAlignment(true) then highlights the left button again.
        alignLeftButton.setOnClickListener(view -> {
            ChangeType logType = ChangeType.ALINGMENT_STYLE;
            if (this.listener != null) {
                if (this.textLayer != null) {
                    if (this.styleState != null) {
                        this.styleState.alignment = (((LayerConfig) textLayer.layer).mirrored ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL).ordinal();
                    }
                    ((LayerConfig) textLayer.layer).transform.alignment = this.styleState.getAlignment().ordinal();
                    this.textLayer.refresh();
                    updateAlignment(((LayerConfig) textLayer.layer).mirrored);
                    notifyStyleChanged(this, logType);
                }
                if (this.stickerLayer != null) {
                    if (this.styleState != null) {
                        this.styleState.alignment = (((ShapeLayer) this.stickerLayer.layer).mirrored ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL).ordinal();
                    }
                    ((ShapeLayer) this.stickerLayer.layer).textStyle.alignment = this.styleState.getAlignment().ordinal();
                    this.stickerLayer.clearBitmap();
                    updateAlignment(((ShapeLayer) this.stickerLayer.layer).mirrored);
                    notifyStyleChanged(this, logType);
                }
            }
        });
        // Mirror image of the left handler. Example: with mirrored false, ALIGN_OPPOSITE is stored
        // and updateAlignment(false) lights the right button; with mirrored true, ALIGN_NORMAL is
        // stored and updateAlignment(true) still lights the right button.
        alignRightButton.setOnClickListener(view -> {
            ChangeType logType = ChangeType.ALINGMENT_STYLE;
            if (this.listener != null) {
                if (this.textLayer != null) {
                    if (this.styleState != null) {
                        this.styleState.alignment = (((LayerConfig) textLayer.layer).mirrored ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE).ordinal();
                    }
                    ((LayerConfig) textLayer.layer).transform.alignment = this.styleState.getAlignment().ordinal();
                    this.textLayer.refresh();
                    this.updateAlignment(((LayerConfig) textLayer.layer).mirrored);
                    notifyStyleChanged(this, logType);
                }
                if (this.stickerLayer != null) {
                    if (this.styleState != null) {
                        this.styleState.alignment = (((ShapeLayer) this.stickerLayer.layer).mirrored ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE).ordinal();
                    }
                    ((ShapeLayer) this.stickerLayer.layer).textStyle.alignment = this.styleState.getAlignment().ordinal();
                    this.stickerLayer.clearBitmap();
                    this.updateAlignment(((ShapeLayer) this.stickerLayer.layer).mirrored);
                    notifyStyleChanged(this, logType);
                }
            }
        });
        return layout;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the static field ties the shared panel's lifetime to its view. Removing the
        // children and dropping binding makes setLayer skip recolouring until the view is created
        // again.
        instance = null;
        if (binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }
    }

    /**
     * Fragments restored by the framework are built through a public no-argument constructor. With
     * every field left null, onCreateView then returns the panel without handlers because
     * resources is null.
     */
    public TextEditFragment() {}

    /**
     * Returns the one existing panel; the arguments are used only when none exists yet, and
     * setLayer points it at another layer.
     */
    public static synchronized TextEditFragment getInstance(Resources resources, TextEditListener listener, Layer layer) {
        // The method is synchronized on the class, so two first calls cannot each create a panel.
        // Later calls ignore all three arguments.
        if (instance == null) {
            instance = new TextEditFragment(resources, listener, layer);
        }
        return instance;
    }

    /**
     * Exactly one alignment button ends up with selectedColor and the other two with
     * unselectedColor. NORMAL lights left unless mirrored, OPPOSITE lights right unless mirrored,
     * and CENTER always lights center. selectedButton carries the last button to be cleared to the
     * shared call at the end. styleState must be non-null.
     */
    public final void updateAlignment(boolean mirrored) {

        View selectedButton;

        switch (styleState.getAlignment()) {
            // Example: OPPOSITE with mirrored true paints left selected, clears right just below,
            // and leaves center for the final call.
            case ALIGN_OPPOSITE:
                if (mirrored) {
                    (alignLeftButton).setBackgroundColor(selectedColor);
                    selectedButton = alignRightButton;
                } else {
                    selectedButton = alignLeftButton;
                    (alignRightButton).setBackgroundColor(selectedColor);
                }

                selectedButton.setBackgroundColor(unselectedColor);

                selectedButton = alignCenterButton;
                break;

            case ALIGN_CENTER:
                (alignCenterButton).setBackgroundColor(selectedColor);

                (alignLeftButton).setBackgroundColor(unselectedColor);
                selectedButton = alignRightButton;
                break;

            case ALIGN_NORMAL:
                if (mirrored) {
                    (alignLeftButton).setBackgroundColor(unselectedColor);
                    selectedButton = alignRightButton;
                    selectedButton.setBackgroundColor(selectedColor);
                    selectedButton = alignCenterButton;
                    // The mirrored case colours the right button itself and breaks early, leaving
                    // only center for the final call.
                    break;
                } else {
                    (alignLeftButton).setBackgroundColor(selectedColor);
                    selectedButton = alignRightButton;
                }

                selectedButton.setBackgroundColor(unselectedColor);
                selectedButton = alignCenterButton;
                break;
            // Any other alignment value returns before the final call, leaving all three buttons
            // as they were.
            default:
                return;
        }

        selectedButton.setBackgroundColor(unselectedColor);
    }

    /**
     * Only delegates to the superclass. Nothing is restored from the bundle, so the panel's state
     * comes only from the constructor or setLayer.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
