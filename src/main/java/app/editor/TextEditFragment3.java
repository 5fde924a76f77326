/*
 * Hosts the editing panel for one selected canvas element, a TextBitmapRenderer text layer or a
 * TextSticker shape, and switches between a basic toolbar and a row of tabs that each open a tool
 * panel. onCreateView checks the layout, wires the toolbar with its size and font controls, builds
 * the tabs with populateTabs and, when asked, opens the outer shadow panel at once. Selecting a
 * tab runs openToolFragment, which gets the panel for the tab caption from createToolFragment and
 * shows it in the edit container. onElementSelected retargets the editor to another element,
 * adjusting the tabs and rebinding the open tool through its static instance. The callback fields
 * relay tool panel events to the host TextEditListener, and onDestroyView reports the final state
 * and clears them.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioEditorListener;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import history.ChangeType;
import types.FillMode;
import app.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.binding.TextEditBinding;
import app.colorpick.BillingPreferences;
import app.colorpick.EditorHost;
import app.colorpick.StudioUtils;
import app.drawing.LayerConfig;
import app.drawing.ShapeLayer;
import app.drawing.TextStyle;
import app.fonts.FontProvider;
import app.transition.TransitionFragment;
import app.billing.ViewHost;
import app.model.effect.EffectSettings;
import app.model.effect.ElementModel;
import sticker.Layer;
import sticker.TextBitmapRenderer;
import sticker.TextSticker;
import app.util.ViewFinder;

public class TextEditFragment3 extends androidx.fragment.app.Fragment {

    /**
     * Set to the latest instance whose view passed the layout checks in onCreateView, and reset to
     * null in onDestroyView.
     */
    public static TextEditFragment3 currentInstance;
    /**
     * Made visible whenever the move tool is created.
     */
    public LinearLayout applyToAllButton;
    public LinearLayout applyToAllSizeButton;
    /**
     * The constructors and onElementSelected set at most one of currentShapeElement and
     * currentTextElement, leaving the other null; many branches tell text from shape by which one
     * is non-null.
     */
    public TextSticker currentShapeElement;
    public ViewHost viewHost;
    /**
     * Host that receives every change; most uses check it for null, and onDestroyView clears it,
     * which turns restoreEditor and the checked callbacks into no-ops.
     */
    public TextEditListener listener;
    public TextView toolNameText;
    /**
     * Set by the toolbar back button so that onDestroyView reports nulls instead of the element
     * and its tab.
     */
    public boolean exitRequested;
    public TextView sizeText;
    /**
     * Index of the tab whose tool opens next; -1 after restoreEditor, which makes currentTabName
     * return null.
     */
    public int selectedTab = 0;
    /**
     * Copy of the text layer's overridden flag or the shape layer's locked flag; when true,
     * populateTabs leaves out the spacing tab.
     */
    public boolean isDecorated;
    /**
     * Last change type this fragment set; several callbacks report it, and the size and font label
     * updates and the move tool set it.
     */
    public ChangeType currentAction;
    public TextBitmapRenderer currentTextElement;
    /**
     * Tool panel shown in container_edit_text by openToolFragment, restoreEditor or the outer
     * shadow start-up; restoreEditor removes it and sets it to null.
     */
    public androidx.fragment.app.Fragment subFragment;
    public FontProvider fontProvider;
    public FontPickerListener fontPickerListener = new FontPickerListener(this);
    /**
     * Relays the outer shadow panel; every event sets currentAction to GLOW_SHADOW, and the change
     * events report currentElement rather than only the text element.
     */
    public OutlineFragment.OutlineListener outerShadowListener = new OutlineFragment.OutlineListener() {
        @Override
        public void onStyleChanged() {
            if (listener != null) {
                if (currentTextElement != null) {
                    // Drops the open outline panel's stashed shadow before the bitmap is rebuilt.
                    if (OutlineFragment.instance != null) OutlineFragment.instance.bitmap = null;
                    currentTextElement.refresh();
                }
                currentAction = ChangeType.GLOW_SHADOW;
                listener.onActionChanged(currentElement, currentAction);
            }
        }

        // Routed to onShadowChanged with the GLOW_SHADOW fill mode, not through onActionChanged.
        @Override
        public void onEditRequested(Layer text) {
            if (listener != null) {
                currentAction = ChangeType.GLOW_SHADOW;
                listener.onShadowChanged(text, FillMode.GLOW_SHADOW);
            }
        }

        // Same as onStyleChanged except that the outline panel's bitmap is left alone.
        @Override
        public void onUpdated() {
            if (listener != null) {
                if (currentTextElement != null) {
                    currentTextElement.refresh();
                }
                currentAction = ChangeType.GLOW_SHADOW;
                listener.onActionChanged(currentElement, currentAction);
            }
        }
    };
    /**
     * Also handed to the color tab's BackgroundTabsFragment and to the texture panel; an upload
     * click reaches the host as onLayoutDone.
     */
    public TextureFragment.TextureListener textureListener = new TextureFragment.TextureListener() {
        @Override
        public void onUploadClicked() {
            if (listener != null) {
                listener.onLayoutDone();
            }
        }
    };
    /**
     * Relays the shadow panel; onPreparing does nothing.
     */
    public ShadowFragment.ShadowCallback shadowListener = new ShadowFragment.ShadowCallback() {

        @Override
        public void onPreparing() {

        }

        @Override
        public void onEditRequested(Layer _layer) {
            // Dispatches by runtime type so the host receives the layer with the SHADOW fill mode;
            // a layer of any other type is ignored.
            if (_layer instanceof TextBitmapRenderer) {
                TextBitmapRenderer l = (TextBitmapRenderer) _layer;
                listener.onShadowChanged(l, FillMode.SHADOW);
            }
            if (_layer instanceof TextSticker) {
                TextSticker s = (TextSticker) _layer;
                listener.onShadowChanged(s, FillMode.SHADOW);
            }
        }

        // A refresh is reported for currentTextElement with a null change type.
        @Override
        public void onRefreshed() {
            if (listener != null) {
                listener.onActionChanged(currentTextElement, null);
            }
        }

        // Commit only asks the host to redraw; no change type is recorded.
        @Override
        public void onCommitted() {
            if (listener != null) {
                listener.onRefreshView();
            }
        }

    };
    /**
     * Only closing the opacity panel reports a change, as OPACITY_TEXT; onOpacityChangeStart is
     * ignored.
     */
    public OpacityFragment2.Callback opacityListener = new OpacityFragment2.Callback() {
        @Override
        public void onOpacityChangeStart() {
        }

        @Override
        public void onClose() {
            if (listener != null) {
                currentAction = ChangeType.OPACITY_TEXT;
                listener.onActionChanged(currentTextElement, currentAction);
            }
        }
    };
    /**
     * Writes the transition panel's choices into the current text layer's filter settings. Each
     * setter creates the EffectSettings on first use, sets its fields, prepares a transition on
     * the renderer and asks the open transition panel, if any, to show its controls; with no text
     * element nothing happens. The effect setters encode the mode in flags: in sets enabled and
     * clears reversed and looping, out sets looping and clears enabled, both sets reversed and
     * clears enabled.
     */
    public TransitionFragment.TransitionCallback transitionListener = new TransitionFragment.TransitionCallback() {
        @Override
        public void setBothEffect(String text) {
            if (currentTextElement != null) {
                LayerConfig config = (LayerConfig) currentTextElement.layer;
                if (config.filter == null) {
                    // Created lazily, so a layer keeps a null filter until a transition setting is
                    // first chosen.
                    config.filter = new EffectSettings();
                }
                config.filter.reversed = true;
                config.filter.effectName = text;
                config.filter.enabled = false;
                currentTextElement.prepareBothTransition();
                final TransitionFragment instance = TransitionFragment.instance;
                if (instance != null) instance.showControls();
            }
        }

        // The three durations land in different fields: both in distance, in in intensity, out in
        // speed.
        @Override
        public void setBothDuration(int duration) {
            if (currentTextElement != null) {
                LayerConfig config = (LayerConfig) currentTextElement.layer;
                if (config.filter == null) {
                    config.filter = new EffectSettings();
                }
                config.filter.distance = duration;
                currentTextElement.prepareInTransition();
                final TransitionFragment instance = TransitionFragment.instance;
                if (instance != null) instance.showControls();
            }
        }

        @Override
        public void setInEffect(String s) {
            if (currentTextElement != null) {
                LayerConfig config = (LayerConfig) currentTextElement.layer;
                if (config.filter == null) {
                    config.filter = new EffectSettings();
                }
                config.filter.looping = false;
                config.filter.reversed = false;
                config.filter.enabled = true;
                config.filter.effectName = s;
                currentTextElement.prepareInTransition();
                final TransitionFragment instance = TransitionFragment.instance;
                if (instance != null) instance.showControls();
            }
        }

        @Override
        public void setInDuration(int duration) {
            if (currentTextElement != null) {
                LayerConfig config = (LayerConfig) currentTextElement.layer;
                if (config.filter == null) {
                    config.filter = new EffectSettings();
                }
                config.filter.intensity = duration;
                currentTextElement.prepareBothTransition();
                final TransitionFragment instance = TransitionFragment.instance;
                if (instance != null) instance.showControls();
            }
        }

        @Override
        public void setOutDuration(int duration) {
            if (currentTextElement != null) {
                LayerConfig config = (LayerConfig) currentTextElement.layer;
                if (config.filter == null) {
                    config.filter = new EffectSettings();
                }
                config.filter.speed = duration;
                currentTextElement.prepareOutTransition();
                final TransitionFragment instance = TransitionFragment.instance;
                if (instance != null) instance.showControls();
            }
        }

        @Override
        public void setOutEffect(String s) {
            if (currentTextElement != null) {
                LayerConfig config = (LayerConfig) currentTextElement.layer;
                if (config.filter == null) {
                    config.filter = new EffectSettings();
                }
                config.filter.looping = true;
                config.filter.effectName = s;
                config.filter.enabled = false;
                currentTextElement.prepareOutTransition();
                final TransitionFragment instance = TransitionFragment.instance;
                if (instance != null) instance.showControls();
            }
        }

        // Without a filter there is nothing to clear; otherwise the effect name becomes "none",
        // all three flags are cleared and the host is told with a null change type, with no
        // transition prepared.
        @Override
        public void remove() {
            if (currentTextElement != null) {
                LayerConfig config = (LayerConfig) currentTextElement.layer;
                if (config.filter == null) {
                    return;
                }
                config.filter.effectName = "none";
                config.filter.reversed = false;
                config.filter.looping = false;
                config.filter.enabled = false;
                listener.onActionChanged(currentTextElement, null);
            }
        }
    };
    /**
     * Skew and spacing changes are both reported for currentTextElement with a null change type.
     */
    public SkewFragment.SkewListener skewListener = new SkewFragment.SkewListener() {
        @Override
        public void onSkewChanged() {
            if (listener != null) listener.onActionChanged(currentTextElement, null);
        }
    };
    public SkewFragment2.Callback spacingListener = new SkewFragment2.Callback() {
        @Override
        public void onSpacingChanged() {
            if (listener != null) listener.onActionChanged(currentTextElement, null);
        }
    };
    /**
     * Relays the move panel; setMode records the chosen action as currentAction before reporting
     * it, onDetach reaches the host as onMoveStarted and onMoveStart as onRefreshView.
     */
    public TransformTextFragment.Callback moveListener = new TransformTextFragment.Callback() {
        @Override
        public void setMode(ChangeType _action) {
            if (listener != null) {
                currentAction = _action;
                listener.onActionChanged(currentTextElement, currentAction);
            }
        }

        @Override
        public void onDetach() {
            if (listener != null) listener.onMoveStarted();
        }

        @Override
        public void onMoveStart() {
            listener.onRefreshView();
        }

    };
    /**
     * The host redraws first, then gets the ROTATE change for currentElement.
     */
    public RotateFragment.RotateListener rotateListener = new RotateFragment.RotateListener() {

        @Override
        public void onRotationChanged() {
            if (listener != null) {
                listener.onRefreshView();
                listener.onActionChanged(currentElement, ChangeType.ROTATE);
            }
        }
    };
    /**
     * Passes the layer panel's actions to host methods whose names differ: duplicate goes to
     * onPositionChanged with -1 for both coordinates, move to front to onElementMoved, move to
     * back to onElementScaled and delete to onElementRotated.
     */
    public LayerSetupFragment.LayerActionListener layerListener = new LayerSetupFragment.LayerActionListener() {
        @Override
        public void onDuplicate(Layer _item) {
            if (listener != null) {
                listener.onPositionChanged(_item, -1.0f, -1.0f);
            }
        }


        @Override
        public void onMoveToFront(Layer _item) {
            if (listener != null) {
                listener.onElementMoved(_item);
            }
        }


        @Override
        public void onMoveToBack(Layer _item) {
            if (listener != null) {
                listener.onElementScaled(_item);
            }
        }

        @Override
        public void onDelete(Layer _item) {
            if (listener != null) {
                listener.onElementRotated(_item);
            }
        }
    };
    /**
     * Caption of the tool that was open when the word split panel replaced it; restoreEditor
     * reopens that tool and then clears this.
     */
    public String pendingWordText;
    public TabLayout tabLayout;
    public TextEditBinding binding;
    /**
     * Given to every word split panel; its callback ignores the event.
     */
    public NoOpCallback wordSplitListener = new NoOpCallback();

    /**
     * updateToolVisibility shows it for the edit, font, color and higlight tools and hides it for
     * the others; restoreEditor shows it again.
     */
    public LinearLayout selectWordButton;

    /**
     * Tab index found for initialTool, or -1 when no tool was asked for; copied into selectedTab,
     * and set to -1 again by restoreEditor.
     */
    public int pendingTab;
    public Layer currentElement;
    public Resources resources;
    /**
     * Shows the current font name, cut to 11 characters by onCreateView and updateFontLabel but
     * not by setupElementControls.
     */
    public TextView fontText;
    /**
     * editContainer holds the tool panel and basicLayout the basic toolbar; updateToolVisibility
     * and restoreEditor always switch them together, one shown and the other gone.
     */
    public LinearLayout editContainer;
    public LinearLayout basicLayout;
    /**
     * Caption of the tool to select at start; onCreateView substitutes the move caption when it is
     * null, and an outer_shadow caption opens that panel straight away.
     */
    public String initialTool;


    /**
     * Adds the tabs for the current element in a fixed order, to the fresh tab set in onCreateView
     * or one that onElementSelected has just cleared. Move, color, outline, brush, opacity,
     * outer_shadow and layer are always added; the rest depend on the element. For a plain text
     * layer (not overridden, no effects, empty keyframes, not animated) the result is move, color,
     * spacing, background, outline, edit, brush, opacity, outer_shadow, layer, so outer_shadow
     * sits at index 8.
     */
    public final void populateTabs() {
        // Text layers with effects get neither spacing, background, edit nor number_aya_shape.
        boolean isTextEditorTab = currentTextElement != null && ((LayerConfig) currentTextElement.layer).effects != null;
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(resources.getString(R.string.move));
        tab.setIcon(R.drawable.ic_move_tab);
        // The first tab added to an empty TabLayout becomes selected, so move is the default tab;
        // the tabs added with false are never auto-selected.
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(resources.getString(R.string.color));
        tab.setIcon(R.drawable.ic_color_dialog);
        tabLayout.addTab(tab, false);
        // For text, isDecorated follows overridden; for a shape the condition below assigns it
        // from locked.
        if (currentTextElement != null) {
            isDecorated = ((LayerConfig) currentTextElement.layer).overridden;
        }
        // The assignment inside the condition sets isDecorated for every shape, and color_shape is
        // added only when the shape is not locked.
        if (this.currentShapeElement != null && !(isDecorated = ((ShapeLayer) currentShapeElement.layer).locked)) {
            tab = tabLayout.newTab();
            tab.setText(resources.getString(R.string.color_shape));
            tabLayout.addTab(tab);
        }
        // isDecorated keeps its previous value when neither element is set.
        if (!isDecorated && !isTextEditorTab) {
            tab = tabLayout.newTab();
            tab.setText(resources.getString(R.string.spacing));
            tab.setIcon(R.drawable.tab_spacing);
            tabLayout.addTab(tab);
        }
        if(!isTextEditorTab) {
            tab = tabLayout.newTab();
            tab.setText(resources.getString(R.string.background));
            tab.setIcon(R.drawable.ic_bg_tab);
            tabLayout.addTab(tab);
        }
        tab = tabLayout.newTab();
        tab.setText(resources.getString(R.string.outline));
        tab.setIcon(R.drawable.tab_outline_shape_ic);
        tabLayout.addTab(tab);
        if(currentTextElement != null && !isTextEditorTab) {
            // The edit tab needs a keyframes list that exists and is empty.
            if (((LayerConfig) currentTextElement.layer).keyframes != null && ((LayerConfig) currentTextElement.layer).keyframes.size() == 0) {
                tab = tabLayout.newTab();
                tab.setText(resources.getString(R.string.edit));
                tab.setIcon(R.drawable.ic_edit_text_tab);
                tabLayout.addTab(tab);
            }
        }
        tab = tabLayout.newTab();
        tab.setText(resources.getString(R.string.brush));
        tab.setIcon(R.drawable.icone_brsuh);
        tabLayout.addTab(tab, false);
        tab = tabLayout.newTab();
        tab.setText(resources.getString(R.string.opacity));
        tab.setIcon(R.drawable.ic_opacity_tab);
        tabLayout.addTab(tab);
        // number_aya_shape is added only for animated text without effects.
        if(currentTextElement != null && ((LayerConfig) currentTextElement.layer).animated && !isTextEditorTab) {
            tab = tabLayout.newTab();
            tab.setText(resources.getString(R.string.number_aya_shape));
            tab.setIcon(R.drawable.tab_icon_aya);
            tabLayout.addTab(tab);
        }
        tab = tabLayout.newTab();
        tab.setText(resources.getString(R.string.outer_shadow));
        tab.setIcon(R.drawable.glow_shadow);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab();
        tab.setText(resources.getString(R.string.layer));
        tab.setIcon(R.drawable.icone_layer);
        tabLayout.addTab(tab);
    }

    /**
     * Builds a new tool panel, bound to the current element, for a tab caption. Captions are
     * compared with localized resource strings in the order below and the first match wins; an
     * unknown caption, or font with neither a text nor a shape element, gives null. Some branches
     * also change state: move sets currentAction and shows the apply-to-all button, and word split
     * stores its panel in SplitTextFragment.current.
     */
    public final androidx.fragment.app.Fragment createToolFragment(String s) {
        androidx.fragment.app.Fragment toolFragment = null;
        // The tachkil caption is only matched for text; overridden layers get
        // TachkilColorFragment, others TachkilColorFragment2. With a shape the caption falls
        // through to the remaining checks.
        if (currentTextElement != null && s.equals(resources.getString(R.string.tachkil))) {
            if (((LayerConfig) currentTextElement.layer).overridden) {
                toolFragment = TachkilColorFragment.getInstance(this.listener, currentTextElement);
                return toolFragment;
            }
            toolFragment = TachkilColorFragment2.getInstance(resources, this.listener, currentTextElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.outer_shadow))) {
            // Built for currentElement, which may be a shape as well as text.
            toolFragment = OutlineFragment.newInstance(resources, outerShadowListener, currentElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.word_split))) {
            toolFragment = SplitTextFragment.current = new SplitTextFragment(wordSplitListener, this.currentTextElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.layer))) {
            toolFragment = LayerSetupFragment.newInstance(resources, this.layerListener, this.currentElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.number_aya_shape))) {
            toolFragment = IconQuranFragment.getInstance(fontProvider, this.listener, currentTextElement);
            return toolFragment;
        }

        if (s.equals(resources.getString(R.string.rotate))) {
            toolFragment = RotateFragment.newInstance(this.rotateListener, currentElement);
            return toolFragment;
        }

        if (s.equals(resources.getString(R.string.edit))) {
            toolFragment = TextEditFragment.getInstance(resources, this.listener, currentElement);
            return toolFragment;
        }

        if (s.equals(resources.getString(R.string.font))) {
            if (currentTextElement != null) {
                // Text case: the panel receives the text's mirrored flag and its current font
                // name.
                toolFragment = FontFragment.getInstance(currentTextElement, "", ((LayerConfig) currentTextElement.layer).mirrored, resources, fontPickerListener, fontProvider, currentTextElement.getFontName());
                return toolFragment;
            } else if (currentShapeElement != null) {
                // Shape case: currentTextElement is null here, so the panel gets a null text
                // element with the shape's mirrored flag and textStyle font name.
                toolFragment = FontFragment.getInstance(currentTextElement, "", ((ShapeLayer) currentShapeElement.layer).mirrored, resources, fontPickerListener, fontProvider, ((ShapeLayer) currentShapeElement.layer).textStyle.fontName);
                return toolFragment;
            }
        }
        if (s.equals(resources.getString(R.string.color_shape))) {
            // color_shape gets currentShapeElement, which is null while text is selected.
            toolFragment = SocialButtonsFragment.getInstance(resources, listener, currentShapeElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.color))) {
            // The color tab shares textureListener with the texture tool.
            toolFragment = BackgroundTabsFragment.getInstance(resources, listener, textureListener, currentElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.gradient))) {
            toolFragment = GradientColorFragment2.getInstance(resources, this.listener, currentElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.outline))) {
            toolFragment = OutlineFragment4.newInstance(resources, this.listener, currentElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.transition))) {
            // The panel's callbacks go to transitionListener, which edits the current text layer.
            toolFragment = TransitionFragment.getInstance(currentElement.getLayer().filter, resources, transitionListener);

            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.opacity))) {
            toolFragment = OpacityFragment2.getInstance(resources, currentElement, opacityListener);

            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.shadow))) {
            toolFragment = ShadowFragment.getInstance(resources, shadowListener, currentElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.skew))) {
            toolFragment = SkewFragment.getInstance(resources, skewListener, currentElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.spacing))) {
            toolFragment = SkewFragment2.getInstance(resources, spacingListener, currentElement);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.texture))) {
            toolFragment = TextureFragment.getInstance(textureListener, resources);
            return toolFragment;
        }
        if (s.equals(resources.getString(R.string.background))) {
            // Background and higlight panels are built for currentTextElement, so with a shape
            // they receive null.
            toolFragment = BackgroundTextFragment.getInstance(this.viewHost, resources, this.listener, currentTextElement);
            return toolFragment;
        }

        if (s.equals(resources.getString(R.string.higlight))) {
            toolFragment = HighlightFragment.getInstance(resources, this.listener, currentTextElement);
            return toolFragment;
        }

        if (s.equals(resources.getString(R.string.move))) {
            // Opening the move tool also resets currentAction to MOVE and reveals the apply-to-all
            // button if it is hidden.
            currentAction = ChangeType.MOVE;
            if (applyToAllButton != null) {
                if (applyToAllButton.getVisibility() != View.VISIBLE)
                    applyToAllButton.setVisibility(View.VISIBLE);
            }
            toolFragment = TransformTextFragment.getInstance(resources, moveListener, currentElement);
            return toolFragment;
        }

        // "curve" is compared as a plain literal rather than a resource string; its panel is
        // returned by the final return below.
        if (s.equals("curve")) {
            toolFragment = CurveTextFragment.newInstance(resources, this.listener, currentTextElement);

        }
        return toolFragment;
    }

    /**
     * Returns the index of the first tab whose caption equals targetCaption, or 0 when none does.
     * Since 0 is also the first tab's index, callers read 0 as not found; e.g. with tabs move,
     * color, outline, a search for spacing returns 0 and its removal is skipped. A tab without
     * text makes requireNonNull throw.
     */
    public final int findTabIndex(String targetCaption) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(tab);
            CharSequence x = tab.getText();
            Objects.requireNonNull(x);
            if(targetCaption.equals(x.toString())) return i;
        }
        return 0;
    }

    /**
     * getTabAt returns null for an index out of range, such as -1 after restoreEditor; the
     * resulting exception is caught and null returned.
     */
    public final String currentTabName() {
        try {
            CharSequence seq = tabLayout.getTabAt(selectedTab).getText();
            return seq.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Closes the current sub-tool. After the word split panel it reopens the tool whose caption
     * pendingWordText saved; otherwise it settles the text layer's word list once and drops back
     * from the tool panel to the basic toolbar. Does nothing without a listener, so it is inert
     * after onDestroyView.
     */
    public final void restoreEditor() {
        if(listener != null) {
            // The select word button, hidden while the word split panel is up, is shown again.
            if (selectWordButton != null) selectWordButton.setVisibility(View.VISIBLE);
            if (pendingWordText != null) {
                try {
                    // The saved tool is rebuilt as a new panel rather than restored, and
                    // selectedTab becomes -1, so currentTabName gives null until a tab is chosen.
                    subFragment = createToolFragment(pendingWordText);
                    toolNameText.setText(pendingWordText);
                    selectedTab = -1;
                    androidx.fragment.app.FragmentManager manager = getChildFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(R.id.container_edit_text, subFragment);
                    transaction.commitAllowingStateLoss();
                    updateToolVisibility(pendingWordText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A missing text element or a bad index throws here; the catch prints it and
                    // the toolbar switch below still runs.
                    LayerConfig config = (LayerConfig) currentTextElement.layer;
                    // enabled3 makes the word list fix-up run once: it is checked first and set
                    // true at the end.
                    if (!config.enabled3) {
                        // Worked example with 4 word entries (l = 3): maxIndex 1 moves that entry
                        // to the end and becomes 3; maxIndex 5 appends a new ElementModel built
                        // from label's length and becomes 4; maxIndex 3 or -1 leaves the list as
                        // it is.
                        int l = config.filters.size() - 1;
                        if (config.maxIndex != -1) {
                            // move the selected word entry to the end of the list
                            if (config.maxIndex < l) {
                                ElementModel e = (ElementModel) config.filters.remove(config.maxIndex);
                                config.filters.add(e);
                                config.maxIndex = config.filters.size() - 1;
                            } else if (config.maxIndex > l) {
                                config.filters.add(new ElementModel(config.label.length()));
                                config.maxIndex = config.filters.size() - 1;
                            }
                        }
                        config.enabled3 = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // binding is null before onCreateView succeeds and after onDestroyView; then only
                // the word list is touched.
                if (binding != null) {
                    // Switches back only when the tool panel is showing.
                    if (editContainer.getVisibility() == View.VISIBLE) {
                        basicLayout.setVisibility(View.VISIBLE);
                        editContainer.setVisibility(View.GONE);
                    }
                    // The panel is removed with commitAllowingStateLoss, so the removal goes ahead
                    // even after the host has saved its state.
                    if (subFragment != null) {
                        androidx.fragment.app.FragmentManager manager = getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                        transaction.remove(subFragment);
                        transaction.commitAllowingStateLoss();
                        subFragment.onDestroyView();
                        subFragment = null;
                    }
                    // Both set to -1: no tab tool is open.
                    selectedTab = -1;
                    pendingTab = -1;
                }
            }
            // Cleared on both paths, so the next restore closes the tool panel instead of
            // reopening the saved tool.
            pendingWordText = null;
        }
    }

    /** The title of the selected tool tab, or null when no tab is selected or the tabs are not built yet. */
    public String getSelectedToolName() {
        try {
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
            return tab.getText().toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Retargets the editor to a newly selected element. It first decides, from the old and new
     * element, whether the tab set must change (redo) and whether it must be rebuilt from scratch
     * (effect), then swaps the element fields and adjusts the tabs. If a tool was open, it rebinds
     * that tool's open panel to the new element through the panel's static instance, or reopens
     * the first tab. Nothing happens until resources and tabs exist.
     */
    public final void onElementSelected(Layer element) {
        if (this.resources != null && tabLayout != null) {
            // redo: the tab set must be adapted to the new element; effect: the tabs are rebuilt from scratch
            boolean redo;
            boolean effect = false;
            if (binding != null) {
                // Switching between text and shape always needs new tabs.
                redo = element instanceof TextSticker && currentTextElement != null;
                redo = redo || element instanceof TextBitmapRenderer && currentShapeElement != null;
                // Text to text: redo when the new layer is selectable and the old one is not
                // overridden, or when the new one is not selectable and the old one is overridden
                // (then effect follows the old layer's effects); otherwise when only the old layer
                // had effects (redo and effect), or only the new one has (redo, with effect set
                // below).
                if (element instanceof TextBitmapRenderer && currentTextElement != null) {
                    LayerConfig textModel = (LayerConfig) currentTextElement.layer;
                    if (element.getLayer().isSelectable() && !textModel.overridden) {
                        redo = true;
                    } else if (!element.getLayer().isSelectable() && ((LayerConfig) currentTextElement.layer).overridden) {
                        effect = ((LayerConfig) currentTextElement.layer).effects != null;
                        redo = true;
                    } else if (element.getLayer().effects == null) {
                        if (((LayerConfig) currentTextElement.layer).effects != null) {
                            effect = true;
                            redo = true;
                        }
                    } else if (((LayerConfig) currentTextElement.layer).effects == null) {
                        redo = true;
                    }
                }
            } else {
                redo = false;
            }
            if (element instanceof TextBitmapRenderer) {
                currentShapeElement = null;
                currentTextElement = (TextBitmapRenderer) element;
                // If the comparison did not ask for a rebuild, the new layer's own effects decide
                // it, so a text layer with effects sets effect even when redo is false; effect
                // also skips most rebinding branches below.
                if (!effect) {
                    effect = ((LayerConfig) currentTextElement.layer).effects != null;
                }

            } else if (element instanceof TextSticker) {
                // A shape clears the text field; an element of neither type leaves both fields as
                // they were but still becomes currentElement.
                currentTextElement = null;
                currentShapeElement = (TextSticker) (element);
            }
            currentElement = element;

            try {
                // 1 when the tool panel is showing; with 0 the method returns after the tab
                // changes and rebinds nothing.
                int previousVisible = editContainer != null && editContainer.getVisibility() == View.VISIBLE ? 1 : 0;
                // An open font panel counts as a visible tool even when editContainer is hidden.
                if (FontFragment.instance != null) previousVisible = 1;
                int i;
                if (redo) {
                    if (currentTextElement != null) {
                        // The basic toolbar is reconfigured for the new text before isDecorated is
                        // copied from it.
                        setupElementControls();
                        isDecorated = ((LayerConfig) currentTextElement.layer).overridden;
                        if (effect) {
                            // Full rebuild: every tab is removed, the host is told
                            // onPropertyChanged, and populateTabs starts over from move.
                            tabLayout.removeAllTabs();
                            if (listener != null) listener.onPropertyChanged();
                            populateTabs();
                        } else {
                            // For shapes color_shape is inserted at index 0, where findTabIndex
                            // also reports 0, hence the extra caption check on the first tab.
                            i = findTabIndex(resources.getString(R.string.color_shape));
                            // The color_shape tab belongs to shapes only. Index 0 is removed only
                            // when the first tab really carries the color_shape caption.
                            if (i != 0 || (tabLayout.getTabCount() > 0 && resources.getString(R.string.color_shape).equals(String.valueOf(tabLayout.getTabAt(0).getText())))) tabLayout.removeTabAt(i);
                            // An overridden text needs a background tab but loses font, spacing
                            // and higlight; a 0 from findTabIndex is taken as absent in each
                            // check.
                            if (((LayerConfig) currentTextElement.layer).overridden) {
                                i = findTabIndex(resources.getString(R.string.background));
                                if (i == 0) {
                                    // addTab's third argument selects the new tab only when the
                                    // tab set was empty.
                                    TabLayout.Tab tab = tabLayout.newTab();
                                    tab.setText(resources.getString(R.string.background));
                                    tab.setIcon(R.drawable.ic_bg_tab);
                                    // The background tab goes at position 5.
                                    tabLayout.addTab(tab, 5, tabLayout.getTabCount() == 0);
                                }
                                i = findTabIndex(resources.getString(R.string.font));
                                if (i != 0) tabLayout.removeTabAt(i);
                                i = findTabIndex(resources.getString(R.string.spacing));
                                if (i != 0) tabLayout.removeTabAt(i);
                                i = findTabIndex(resources.getString(R.string.higlight));
                                if (i != 0) tabLayout.removeTabAt(i);
                            } else {
                                // A non-overridden text gets background if absent, then higlight
                                // inserted at 8 and spacing at 2 without a presence check;
                                // inserting spacing at 2 afterwards shifts higlight to index 9.
                                i = findTabIndex(resources.getString(R.string.background));
                                if (i == 0) {
                                    TabLayout.Tab tab = tabLayout.newTab();
                                    tab.setText(resources.getString(R.string.background));
                                    tab.setIcon(R.drawable.ic_bg_tab);
                                    tabLayout.addTab(tab, 5, tabLayout.getTabCount() == 0);
                                }

                                TabLayout.Tab tab = tabLayout.newTab();
                                tab.setText(resources.getString(R.string.higlight));
                                tab.setIcon(R.drawable.tab_highlight);
                                tabLayout.addTab(tab, 8, tabLayout.getTabCount() == 0);

                                tab = tabLayout.newTab();
                                tab.setText(resources.getString(R.string.spacing));
                                tab.setIcon(R.drawable.tab_spacing);
                                tabLayout.addTab(tab, 2, tabLayout.getTabCount() == 0);
                            }


                        }
                    } else {
                        // Text to shape: isDecorated follows locked, the text-only background,
                        // spacing and higlight tabs go, and color_shape is inserted at the front.
                        if (this.currentShapeElement != null) {
                            isDecorated = ((ShapeLayer) currentShapeElement.layer).locked;
                        }
                        i = findTabIndex(resources.getString(R.string.background));
                        if (i != 0) tabLayout.removeTabAt(i);
                        i = findTabIndex(resources.getString(R.string.spacing));
                        if (i != 0) tabLayout.removeTabAt(i);
                        i = findTabIndex(resources.getString(R.string.higlight));
                        if (i != 0) tabLayout.removeTabAt(i);
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(resources.getString(R.string.color_shape));
                        tab.setIcon(R.drawable.ic_color_dialog);
                        tabLayout.addTab(tab, 0, tabLayout.getTabCount() == 0);
                    }
                } else {
                    // Same tab set: only the size and font labels are refreshed, and selectedTab
                    // follows the tab on screen.
                    updateSizeLabel();
                    updateFontLabel();
                    selectedTab = tabLayout.getSelectedTabPosition();
                }
                if (previousVisible == 0) return;

                try {
                    // The rest rebinds the open tool, chosen by the selected tab's caption, to the
                    // new element.
                    int position = this.tabLayout.getSelectedTabPosition();
                    CharSequence seq = tabLayout.getTabAt(position).getText();
                    String currentTab = seq.toString();
                    // The color panel is rebound outside the else-if chain below.
                    if (currentTab.equals(resources.getString(R.string.color)) && BackgroundTabsFragment.instance != null) {
                        BackgroundTabsFragment.instance.setSource(element);
                    }
                    // When the tachkil panel is open for a text that is not overridden, it is
                    // retargeted: its selected color comes from the layer's tag through toArgbHex,
                    // or a fixed default hex string when tag is null, clearSelectionIfDifferent is
                    // given that hex, and the method returns. Otherwise the caption falls through
                    // to the chain.
                    if (!effect && currentTab.equals(resources.getString(R.string.tachkil))) {
                        TachkilColorFragment2 tachkilFragment = TachkilColorFragment2.instance;
                        if (tachkilFragment != null) {
                            TextBitmapRenderer textLayer = this.currentTextElement;
                            LayerConfig textModel = (LayerConfig) textLayer.layer;
                            if (!textModel.overridden) {
                                tachkilFragment.textLayer = textLayer;
                                String selectedHex = textModel.tag != null ? StudioUtils.toArgbHex(textModel.tag) : "#ff6a00";
                                tachkilFragment.selectedColor = selectedHex;
                                ColorAdapter colorAdapter = tachkilFragment.colorAdapter;
                                if (colorAdapter != null) {
                                    colorAdapter.clearSelectionIfDifferent(selectedHex);
                                }
                                return;
                            }
                        }
                    }
                    // For the font tool, each open font list (list, picker, favorites, uploads)
                    // has its selectedIndex reset to -1 and the previously selected row redrawn;
                    // e.g. selectedIndex 3 becomes -1 and row 3 is notified.
                    if (!effect && currentTab.equals(resources.getString(R.string.font))) {
                        if (FontFragment.instance != null) {
                            if (FontListFragment.instance != null) {
                                FontAdapter adapter = FontListFragment.instance.adapter;
                                if (adapter != null) {
                                    int lastSelected = adapter.selectedIndex;
                                    adapter.selectedIndex = -1;
                                    adapter.notifyItemChanged(lastSelected);
                                }
                            }
                            if (FontPickerFragment.instance != null) {
                                FontAdapter adapter = FontPickerFragment.instance.fontAdapter;
                                if (adapter != null) {
                                    int lastSelected = adapter.selectedIndex;
                                    adapter.selectedIndex = -1;
                                    adapter.notifyItemChanged(lastSelected);
                                }
                            }
                            if (FavoriteFontFragment.instance != null) {
                                FontAdapter adapter = FavoriteFontFragment.instance.adapter;
                                if (adapter != null) {
                                    int lastSelected = adapter.selectedIndex;
                                    adapter.selectedIndex = -1;
                                    adapter.notifyItemChanged(lastSelected);
                                }
                            }
                            if (FontUploadFragment.instance != null) {
                                FontAdapter adapter = FontUploadFragment.instance.fontAdapter;
                                if (adapter != null) {
                                    int lastSelected = adapter.selectedIndex;
                                    adapter.selectedIndex = -1;
                                    adapter.notifyItemChanged(lastSelected);
                                }
                            }

                        }
                    } else if (!effect && currentTab.equals(resources.getString(R.string.edit))) {
                        // Edit, background, higlight, shadow, spacing and color_shape are rebound
                        // only when effect is false, like font and tachkil above; opacity,
                        // outline, outer_shadow, skew, move, layer, number_aya_shape and rotate
                        // are rebound either way.
                        if (TextEditFragment.instance != null) {
                            TextEditFragment.instance.setLayer(element);
                        }
                    } else if (!effect && currentTab.equals(resources.getString(R.string.background))) {
                        if (BackgroundTextFragment.instance != null)
                            BackgroundTextFragment.instance.bindEditor(element);
                    } else if (currentTab.equals(resources.getString(R.string.opacity))) {
                        if (OpacityFragment2.instance != null) {
                            OpacityFragment2.instance.setItem(element);
                        }
                    } else if (currentTab.equals(resources.getString(R.string.outline))) {
                        if (OutlineFragment4.instance != null) {
                            OutlineFragment4.instance.bindElement(element);
                        }
                    } else if (!effect && currentTab.equals(resources.getString(R.string.higlight))) {
                        if (HighlightFragment.instance != null)
                            HighlightFragment.instance.bindHighlight(element);
                    } else if (!effect && currentTab.equals(resources.getString(R.string.shadow))) {
                        if (ShadowFragment.instance != null)
                            ShadowFragment.instance.bind(element);
                    } else if (currentTab.equals(resources.getString(R.string.outer_shadow))) {
                        if (OutlineFragment.instance != null) {
                            OutlineFragment.instance.setEntity(element);
                        }
                    } else if (!effect && currentTab.equals(resources.getString(R.string.spacing))) {
                        // The spacing panel is rebound to currentTextElement, which is null when
                        // the new element is a shape.
                        if (SkewFragment2.instance != null)
                            SkewFragment2.instance.bindItem(currentTextElement);
                    } else if (currentTab.equals(resources.getString(R.string.skew))) {
                        if (SkewFragment.instance != null)
                            SkewFragment.instance.bindLayer(element);
                    } else if (currentTab.equals(resources.getString(R.string.move))) {
                        // Move, layer and rotate panels are retargeted by assigning their field
                        // directly.
                        if (TransformTextFragment.instance != null)
                            TransformTextFragment.instance.transform = element;
                    } else if (currentTab.equals(resources.getString(R.string.layer))) {
                        if (LayerSetupFragment.instance != null)
                            LayerSetupFragment.instance.layer = element;
                    } else if (currentTab.equals(resources.getString(R.string.number_aya_shape))) {
                        if (IconQuranFragment.instance != null) {
                            // number_aya_shape takes only a text element; a shape leaves the panel
                            // on its old text.
                            if (element instanceof TextBitmapRenderer) {
                                IconQuranFragment.instance.iconItem = (TextBitmapRenderer) element;
                            }
                        }
                    } else if (currentTab.equals(resources.getString(R.string.rotate))) {
                        if (RotateFragment.instance != null) {
                            RotateFragment.instance.layer = element;
                        }
                    } else if (!effect && !redo && currentTab.equals(resources.getString(R.string.color_shape))) {
                        // color_shape is rebound only when the tabs were not changed.
                        if (SocialButtonsFragment.instance != null)
                            SocialButtonsFragment.instance.bindModel(element);
                    } else if (!effect && IconQuranFragment.instance == null) {
                        // Fallback when no branch matched: select the first tab and open its tool.
                        // selectTab also notifies the tab listener from onCreateView, which runs
                        // openToolFragment as well.
                        selectedTab = 0;
                        tabLayout.selectTab(tabLayout.getTabAt(0), true);
                        IconQuranFragment iconFragment = IconQuranFragment.instance;
                        if (iconFragment != null && element instanceof TextBitmapRenderer) {
                            iconFragment.iconItem = (TextBitmapRenderer) element;
                        }
                        openToolFragment();
                    }

                } catch (Exception e) {
                    // Any failure while rebinding, such as a null tab caption or a null text
                    // layer, closes the tool panel through restoreEditor.
                    restoreEditor();
                }
            } catch (Exception e) {

                // Failures during the tab changes are printed and leave the tab set as far as it
                // got.
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the current font name on the toolbar and records FONT_TEXT as currentAction; nothing
     * happens without the label, a text element or its transform style.
     */
    public final void updateFontLabel() {
        if(fontText != null && currentTextElement != null) {
            TextStyle style = ((LayerConfig) currentTextElement.layer).transform;
            if (style != null) {
                String f_ = style.text;
                String fontText_;
                // For a name with several dots such as "my.font.ttf" only "my" remains, because
                // the name is cut at its first dot.
                if(f_ != null && f_.equals("c")){
                    // custom font file: show the file name without its extension
                    fontText_ = new File(currentTextElement.getFontName()).getName().split("\\.")[0];
                } else if (currentTextElement.getFontName().length() > 11) {
                    // Other names show at most 11 characters, e.g. a 15-character name keeps its
                    // first 11.
                    fontText_ = currentTextElement.getFontName().substring(0, 11);
                } else {
                    fontText_ = currentTextElement.getFontName();
                }
                fontText.setText(fontText_);
                currentAction = ChangeType.FONT_TEXT;
            }
        }
    }

    /**
     * Opens the tool for the tab at selectedTab: builds it with createToolFragment, shows its
     * caption, tells the host onPropertyChanged unless it is the font tool, swaps it into
     * container_edit_text and switches to the tool view. Any exception is printed, and the steps
     * done before it stay.
     */
    public final void openToolFragment() {
        try {
            // getTabAt returns null for -1 or an index past the end, so the toString call then
            // throws into the catch.
            CharSequence seq = tabLayout.getTabAt(selectedTab).getText();
            String selectedName = seq.toString();
            subFragment = createToolFragment(selectedName);
            toolNameText.setText(selectedName);
            if (!selectedName.equals(resources.getString(R.string.font)) && listener != null) {
                listener.onPropertyChanged();
            }
            androidx.fragment.app.FragmentManager manager = getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.container_edit_text, subFragment);
            // commitAllowingStateLoss avoids an exception when the host state has already been
            // saved, at the cost of the swap being lost if that state is restored.
            transaction.commitAllowingStateLoss();
            updateToolVisibility(selectedName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the size as fontSize times scaleY over 0.008: width * scaleY * fontSize / width
     * reduces to fontSize * scaleY, so fontSize 0.5 at scaleY 1 gives 0.5 / 0.008 = 62.5, shown as
     * 62 after the int cast. A zero bitmap width makes the quotient NaN, which the cast turns into
     * 0. Unlike the start-up value in onCreateView, per-word scales are ignored. Also records
     * TEXT_SIZE as currentAction.
     */
    public final void updateSizeLabel() {
        if (sizeText != null && this.currentTextElement != null) {
            float fontSize = ((LayerConfig) currentTextElement.layer).transform.fontSize;
            float textWidth = this.currentTextElement.getBitmapWidth();
            float transformedSize = textWidth * ((LayerConfig) currentTextElement.layer).scaleY;
            fontSize = transformedSize * fontSize;
            float textOriginal = this.currentTextElement.getBitmapWidth();
            fontSize /= textOriginal;
            int finalSize = (int) (fontSize / 0.008f);
            sizeText.setText(String.valueOf(finalSize));
            currentAction = ChangeType.TEXT_SIZE;
        }
    }

    /**
     * Rewires the basic toolbar for the current text layer; callers run it only once binding
     * exists. A layer that is not overridden gets the edit and font buttons (edit calls onEditText
     * with currentElement, font opens the host's font picker with fontPickerListener); an
     * overridden one hides them, tells the host onPropertyChanged and shows the flip buttons. The
     * click handlers read the fields when clicked, so they follow later selections.
     */
    public final void setupElementControls() {
        if (currentTextElement != null) {
            View.OnClickListener clickListener;
            View targetButton;
            if (!((LayerConfig) currentTextElement.layer).overridden) {
                binding.frameLayout.findViewById(R.id.layout_flip).setVisibility(View.GONE);
                binding.frameLayout.findViewById(R.id.btn_font).setVisibility(View.VISIBLE);
                binding.frameLayout.findViewById(R.id.btn_edit).setVisibility(View.VISIBLE);
                TextCustumFont editBtn = binding.frameLayout.findViewById(R.id.btn_edit);
                editBtn.setText(resources.getString(R.string.edit));
                clickListener = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View anchorView) {
                        if (listener != null && currentTextElement != null) {
                            listener.onEditText(currentElement);
                        }
                    }
                };
                editBtn.setOnClickListener(clickListener);
                fontText = binding.frameLayout.findViewById(R.id.tv_font);
                // Unlike onCreateView and updateFontLabel, the name is not cut to 11 characters
                // here.
                fontText.setText(currentTextElement.getFontName());
                targetButton = binding.frameLayout.findViewById(R.id.btn_font);
                android.view.View.OnClickListener fontClickListener = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View anchorView) {
                        if (listener != null) {
                            listener.openFontPicker(currentTextElement, fontProvider, fontPickerListener);
                        }
                    }
                };
                targetButton.setOnClickListener(fontClickListener);
            } else {
                if (listener != null) listener.onPropertyChanged();
                binding.frameLayout.findViewById(R.id.btn_font).setVisibility(View.GONE);
                binding.frameLayout.findViewById(R.id.btn_edit).setVisibility(View.GONE);
                binding.frameLayout.findViewById(R.id.layout_flip).setVisibility(View.VISIBLE);
                // Each flip button toggles the element's flipH or flipV and reports LAYER for
                // currentTextElement.
                binding.frameLayout.findViewById(R.id.btn_flip_horizantal).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View anchorView) {
                        if (listener != null) {
                            currentElement.getLayer().flipH = !currentElement.getLayer().flipH;
                            listener.onActionChanged(currentTextElement, ChangeType.LAYER);
                        }
                    }
                });
                targetButton = binding.frameLayout.findViewById(R.id.btn_flip_verical);
                clickListener = new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View anchorView) {
                        if (listener != null) {
                            currentElement.getLayer().flipV = !currentElement.getLayer().flipV;
                            listener.onActionChanged(currentTextElement, ChangeType.LAYER);
                        }
                    }
                };
                targetButton.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Switches from the basic toolbar to the tool panel for the named tool, but only while the
     * panel is hidden; when it is already showing nothing changes, including the select word
     * button. INVISIBLE keeps the button's space in the layout.
     */
    public final void updateToolVisibility(String selectedName) {
        if (this.binding != null && editContainer.getVisibility() == View.GONE) {
            if (selectWordButton != null) {
                if (selectedName.equals(this.resources.getString(R.string.edit)) || selectedName.equals(this.resources.getString(R.string.font)) || selectedName.equals(this.resources.getString(R.string.color)) || selectedName.equals(this.resources.getString(R.string.higlight))) {
                    selectWordButton.setVisibility(View.VISIBLE);
                } else selectWordButton.setVisibility(View.INVISIBLE);
            }
            editContainer.setVisibility(View.VISIBLE);
            basicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout, checks that every required child exists, and wires the controls.
     * Without resources, fontProvider or viewHost, as after the no-argument constructor, only the
     * checked view comes back, with no tabs or listeners. A missing child makes it throw a
     * NullPointerException naming that view's resource.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        // Holds the id under check, so after a break it names the missing view.
        int id;
        // every child view of the layout is required; the first missing one is reported
        bind: {
            id = R.id.btn_apply_to_all;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_apply_to_all_size;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_delete;
            if ((ImageButton) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_duplicate;
            if ((ImageButton) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_edit;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_flip_horizantal;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_flip_verical;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_font;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_moins_size;
            if ((ImageButton) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_onBack;
            if ((ImageButton) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_onBack_child;
            if ((ImageButton) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_plus_size;
            if ((ImageButton) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.btn_select_word;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.container;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.container_edit_text;
            if ((FrameLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.iv_disable;
            if ((ImageView) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.layout_basic;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.layout_basic_tool_text;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.layout_flip;
            if ((LinearLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.name_tool;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.tab_layout;
            if ((TabLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.toolbar;
            if ((RelativeLayout) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.tv_apply_to_all;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.tv_apply_to_all_size;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.tv_font;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.tv_size;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.tv_word;
            if ((TextCustumFont) ViewFinder.findChildViewById(view, id) == null) break bind;
            id = R.id.view;
            if (ViewFinder.findChildViewById(view, id) == null) break bind;

            FrameLayout root = (FrameLayout) view;
            // binding and currentInstance are set only once every check has passed.
            this.binding = new TextEditBinding(root);
            currentInstance = this; // the canvas selection retargets the open editor through it (EntityListener)
            if (this.resources != null && this.fontProvider != null && viewHost != null) {
                tabLayout = root.findViewById(R.id.tab_layout);
                applyToAllButton = root.findViewById(R.id.btn_apply_to_all);
                // The apply-to-all, size, duplicate, delete, edit and font handlers are separate
                // classes given this fragment.
                applyToAllButton.setOnClickListener(new TextSizeClickListener2(this));
                TextView applyText = root.findViewById(R.id.tv_apply_to_all);
                applyText.setText(resources.getString(R.string.apply_to_all));
                applyToAllSizeButton = root.findViewById(R.id.btn_apply_to_all_size);
                applyToAllSizeButton.setOnClickListener(new TextSizeResetListener(this));
                TextView applyTextSize = root.findViewById(R.id.tv_apply_to_all_size);
                applyTextSize.setText(resources.getString(R.string.apply_to_all));
                // Read once; the tab and select word handlers capture this value, so a change in
                // pro status takes effect with the next view.
                boolean isPro = BillingPreferences.isProUnlocked(requireContext());
                editContainer = root.findViewById(R.id.container);
                basicLayout = root.findViewById(R.id.layout_basic);
                toolNameText = root.findViewById(R.id.name_tool);
                // Duplicate, delete, size and font controls are wired only for text; for a shape
                // they get no listener here.
                if (currentTextElement != null) {
                    root.findViewById(R.id.btn_duplicate).setOnClickListener(new ResetClickListener(this));
                    root.findViewById(R.id.btn_delete).setOnClickListener(new PanelClickListener(this));
                    float textSizeFloat;
                    // Picks the size to show: with no word entries or no usable word scale, the
                    // layer's fontSize; with enabled3 false, the first selected word whose scale
                    // is not -1; with enabled3 true, the entry at maxIndex unless maxIndex or its
                    // scale is -1. Each break skips the fallback after the try, and any exception
                    // also ends in that fallback. E.g. fontSize 0.5 and a word scale of 1.5 give
                    // 0.75.
                    measured: {
                        try {
                            LayerConfig config = (LayerConfig) currentTextElement.layer;
                            if (config.filters.size() > 0) {
                                if (!config.enabled3) {
                                    // the first selected word with its own size wins
                                    for (ElementModel word : (ArrayList<ElementModel>) config.filters) {
                                        if (word.selected) {
                                            float ratio = word.scale;
                                            if (ratio != -1.0f) {
                                                textSizeFloat = config.transform.fontSize * ratio;
                                                break measured;
                                            }
                                        }
                                    }
                                } else {
                                    if (config.maxIndex == -1) {
                                        textSizeFloat = config.transform.fontSize;
                                        break measured;
                                    }
                                    if (((ElementModel) config.filters.get(config.maxIndex)).scale != -1.0f) {
                                        textSizeFloat = ((ElementModel) config.filters.get(config.maxIndex)).scale
                                                * config.transform.fontSize;
                                        break measured;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        textSizeFloat = ((LayerConfig) currentTextElement.layer).transform.fontSize;
                    }
                    // Same scale as updateSizeLabel; the cast truncates, so 0.75 / 0.008 = 93.75
                    // shows as 93.
                    int basicTextSize = (int) (textSizeFloat / 0.008f);
                    sizeText = root.findViewById(R.id.tv_size);
                    sizeText.setText(String.valueOf(basicTextSize));
                    root.findViewById(R.id.btn_plus_size).setOnClickListener(new TextSizeClickListener(this));
                    root.findViewById(R.id.btn_moins_size).setOnClickListener(new FontSizeDecrementListener(this));
                    View txt_font;
                    // Same split as setupElementControls: edit and font buttons for non-overridden
                    // text, flip buttons otherwise.
                    if (!((LayerConfig) currentTextElement.layer).overridden) {
                        TextCustumFont editBtn = root.findViewById(R.id.btn_edit);
                        editBtn.setText(resources.getString(R.string.edit));
                        editBtn.setOnClickListener(new ApplyFontListener(this));
                        fontText = root.findViewById(R.id.tv_font);
                        // Names over 11 characters show only their first 11.
                        fontText.setText(currentTextElement.getFontName().length() > 11 ? currentTextElement.getFontName().substring(0, 11) : currentTextElement.getFontName());
                        txt_font = root.findViewById(R.id.btn_font);
                        txt_font.setOnClickListener(new ApplyClickListener(this));
                    } else {
                        txt_font = root.findViewById(R.id.btn_font);
                        txt_font.setVisibility(View.GONE);
                        txt_font = root.findViewById(R.id.btn_edit);
                        txt_font.setVisibility(View.GONE);
                        txt_font = root.findViewById(R.id.layout_flip);
                        txt_font.setVisibility(View.VISIBLE);
                        txt_font = root.findViewById(R.id.btn_flip_horizantal);
                        // setupElementControls below sets new click listeners on both flip
                        // buttons, replacing these two.
                        txt_font.setOnClickListener(new ToggleVisibilityClickListener(this));
                        txt_font = root.findViewById(R.id.btn_flip_verical);
                        txt_font.setOnClickListener(new ToggleLockClickListener(this));
                        setupElementControls(); // the flip buttons flip the ornament, as on a later selection
                    }
                }
                // Built for shapes too, after the element-specific controls.
                populateTabs();
                // No requested tool: the move caption is stored and no tab index is set (-1).
                if (initialTool == null) {
                    initialTool = resources.getString(R.string.move);
                    int idx = -1;
                    pendingTab = idx;
                } else {
                    // A caption with no tab gives 0 from findTabIndex, so selectedTab points at
                    // the first tab.
                    pendingTab = findTabIndex(initialTool);
                }

                // 0 is TabLayout.MODE_SCROLLABLE, so the row of tabs scrolls instead of squeezing.
                tabLayout.setTabMode(0);
                selectedTab = pendingTab;

                // Selecting or reselecting a tab does the same: without pro the tachkil tab only
                // calls onTachkilSelected; for text the brush tab only calls onBrushRequested; any
                // other tab becomes selectedTab and its tool opens. Caption lookup failures are
                // ignored and fall through to opening the tool.
                this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabSelected(TabLayout.Tab tabFragment) {
                        if (!isPro) {
                            try {
                                CharSequence seq = tabLayout.getTabAt(tabFragment.getPosition()).getText();
                                String selectedName = seq.toString();
                                if (selectedName.equals(resources.getString(R.string.tachkil))) {
                                    if (listener != null) {
                                        listener.onTachkilSelected();
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (currentTextElement != null) {
                            try {
                                CharSequence seq = tabLayout.getTabAt(tabFragment.getPosition()).getText();
                                String selectedName = seq.toString();
                                if (selectedName.equals(resources.getString(R.string.brush))) {
                                    if (listener != null) listener.onBrushRequested(currentTextElement);
                                    return;
                                }
                            } catch (Exception e) {
                            }
                        }
                        selectedTab = tabFragment.getPosition();
                        openToolFragment();

                    }

                    // Reselecting the open tab builds a fresh panel for it.
                    @Override
                    public void onTabReselected(TabLayout.Tab tabFragment) {
                        if (!isPro) {
                            try {
                                CharSequence seq = tabLayout.getTabAt(tabFragment.getPosition()).getText();
                                String selectedName = seq.toString();
                                if (selectedName.equals(resources.getString(R.string.tachkil))) {
                                    if (listener != null) {
                                        listener.onTachkilSelected();
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (currentTextElement != null) {
                            try {
                                CharSequence seq = tabLayout.getTabAt(tabFragment.getPosition()).getText();
                                String selectedName = seq.toString();
                                if (selectedName.equals(resources.getString(R.string.brush))) {
                                    if (listener != null) listener.onBrushRequested(currentTextElement);
                                    return;
                                }
                            } catch (Exception e) {
                            }
                        }
                        selectedTab = tabFragment.getPosition();
                        openToolFragment();

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tabFragment) {
                    }
                });
                // The host is told first; exitRequested then makes onDestroyView report nulls.
                root.findViewById(R.id.btn_onBack).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View anchorView) {
                        if (listener != null) {
                            listener.onBackPressed();
                            exitRequested = true;
                        }
                    }
                });
                // The tool panel's back button closes the sub-tool through restoreEditor.
                root.findViewById(R.id.btn_onBack_child).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View anchorView) {
                        restoreEditor();
                    }
                });
                selectWordButton = root.findViewById(R.id.btn_select_word);
                TextView wordText = root.findViewById(R.id.tv_word);
                wordText.setText(resources.getString(R.string.word_split));
                // The iv_disable view is hidden for pro users only.
                if (isPro) {
                    root.findViewById(R.id.iv_disable).setVisibility(View.GONE);
                }
                // Without pro this only calls onTachkilSelected. With pro it saves the open tool's
                // caption in pendingWordText and shows the word split panel without storing it in
                // subFragment, so restoreEditor later reopens the saved tool.
                selectWordButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View anchorView) {
                        try {
                            if (!isPro) {
                                if (listener != null) listener.onTachkilSelected();
                                return;
                            }
                            if (selectWordButton != null)
                                selectWordButton.setVisibility(View.INVISIBLE);
                            pendingWordText = toolNameText.getText().toString();
                            toolNameText.setText(resources.getString(R.string.word_split));
                            androidx.fragment.app.FragmentManager manager = getChildFragmentManager();
                            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                            transaction.replace(R.id.container_edit_text, createToolFragment(resources.getString(R.string.word_split)));
                            transaction.commitAllowingStateLoss();
                            updateToolVisibility(resources.getString(R.string.word_split));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // With outer_shadow as the initial tool the outline panel opens at once for text;
                // if one is already open it is retargeted to the text element, which is null for
                // shapes. Exceptions here are ignored.
                if (this.initialTool != null && initialTool.equals(resources.getString(R.string.outer_shadow))) {
                    TextBitmapRenderer fragment = currentTextElement;
                    try {
                        if (OutlineFragment.instance == null) {
                            if (fragment != null) {
                                if (resources != null) {
                                    String styleFragment_ = resources.getString(R.string.outer_shadow);
                                    currentTextElement = fragment;
                                    LayerConfig config = (LayerConfig) fragment.layer;
                                    // Index chosen by layer kind: 2 with effects, 5 when
                                    // overridden, else 8, which for a plain text layer (see
                                    // populateTabs) is the outer_shadow tab.
                                    selectedTab = config.effects != null ? 2 : config.overridden ? 5 : 8;
                                    subFragment = OutlineFragment.newInstance(resources, outerShadowListener, currentElement);
                                    toolNameText.setText(styleFragment_);
                                    if (listener != null) listener.onPropertyChanged();
                                    androidx.fragment.app.FragmentManager manager = getChildFragmentManager();
                                    androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                                    transaction.replace(R.id.container_edit_text, subFragment);
                                    transaction.commitAllowingStateLoss();
                                    updateToolVisibility(styleFragment_);
                                    TabLayout.Tab tab_ = tabLayout.getTabAt(selectedTab);
                                    // selectTab also notifies the tab listener registered above,
                                    // which opens the tool for that tab.
                                    tabLayout.selectTab(tab_, true);

                                }
                            }
                        } else {
                            OutlineFragment.instance.setEntity(fragment);

                        }

                    } catch (Exception e) {
                    }
                }
            }
            return root;
        }

        // Reached only through a break: the resource name of the first missing view goes into the
        // message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Reports the closing state to the host, then drops the listener, the callback objects and the
     * text element. After a back press the host gets onTextUpdated(null, null); otherwise it gets
     * currentElement and the caption of selectedTab, which is null after restoreEditor.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (listener != null) {
            if (!exitRequested) listener.onTextUpdated(currentElement, currentTabName());
            else listener.onTextUpdated(null, null);
        }
        outerShadowListener = null;
        textureListener = null;
        currentInstance = null;
        fontPickerListener = null;
        opacityListener = null;
        listener = null;
        skewListener = null;
        currentTextElement = null;
        spacingListener = null;
        moveListener = null;
        shadowListener = null;
        layerListener = null;
        rotateListener = null;
        wordSplitListener = null;
        transitionListener = null;
        if (binding != null) binding = null;
    }

    /**
     * Leaves resources, fontProvider and viewHost null, so onCreateView wires no controls.
     */
    public TextEditFragment3() {
    }

    /**
     * currentElement is kept as given; a TextBitmapRenderer also becomes currentTextElement and a
     * TextSticker currentShapeElement, while any other type sets neither.
     */
    public TextEditFragment3(final Resources resources, final ViewHost viewHost, final FontProvider fontProvider, final StudioEditorListener listener, final Layer currentElement) {
        this.viewHost = viewHost;
        this.listener = listener;
        if ((this.currentElement = currentElement) instanceof TextBitmapRenderer) {
            currentTextElement = (TextBitmapRenderer) currentElement;
        } else if (currentElement instanceof TextSticker) {
            currentShapeElement = (TextSticker) currentElement;
        }
        this.fontProvider = fontProvider;
        this.resources = resources;
    }

    /**
     * Same as above, plus the caption of the tool to preselect; outer_shadow opens the outline
     * panel at once.
     */
    public TextEditFragment3(final Resources resources, final ViewHost viewHost, final FontProvider fontProvider, final StudioEditorListener listener, final Layer currentElement, final String initialTool) {
        this.viewHost = viewHost;
        this.listener = listener;
        if ((this.currentElement = currentElement) instanceof TextBitmapRenderer) {
            currentTextElement = (TextBitmapRenderer) currentElement;
        } else if (currentElement instanceof TextSticker) {
            currentShapeElement = (TextSticker) currentElement;
        }
        this.fontProvider = fontProvider;
        this.resources = resources;
        this.initialTool = initialTool;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Host side of the editor; this fragment and its callbacks report every change through it.
     * Several names differ from the events behind them, e.g. the layer panel's delete arrives as
     * onElementRotated and a font reset as onTachkilSelected.
     */
    public interface TextEditListener extends EditorHost {
        void onMoveStarted();

        void onDeselectAll();

        void onStyleChanged();

        /**
         * Sent when a tool other than font opens, on a full tab rebuild, and for overridden text
         * in setupElementControls, among other places.
         */
        void onPropertyChanged();

        /**
         * Sent instead of opening a panel when the brush tab is chosen for text.
         */
        void onBrushRequested(TextBitmapRenderer layer);

        /**
         * Called by the font button with fontPickerListener, whose callbacks then edit the element
         * this fragment holds.
         */
        void openFontPicker(TextBitmapRenderer layer, FontProvider manager, FontPickerListener listener);

        /**
         * Sent for a non-pro tap on the tachkil tab or the select word button, and for a font
         * reset.
         */
        void onTachkilSelected();

        void onElementMoved(Layer _layer);

        void onElementScaled(Layer _layer);

        void onElementRotated(Layer _layer);

        void onRefreshView();

        /**
         * Called from onDestroyView with the element and tab caption, or with nulls after a back
         * press.
         */
        void onTextUpdated(Layer layer, String text);

        /**
         * Receives SHADOW from the shadow panel and GLOW_SHADOW from the outer shadow panel.
         */
        void onShadowChanged(Layer layer, FillMode _fill);

        /**
         * Main change report: the layer and a change type, which several callbacks leave null.
         */
        void onActionChanged(Layer layer, ChangeType _type);

        /**
         * The layer panel's duplicate action calls this with -1 for both coordinates.
         */
        void onPositionChanged(Layer layer, float xp, float yp);

        void onEditText(Layer t);

        void onActionTriggered(TextBitmapRenderer layer, ChangeType _type);

        void onBackPressed();

        void onFontApplied(TextBitmapRenderer layer);

        void onFontStyleChanged(String name, int code);

        /**
         * Reached from the texture panel's upload click.
         */
        void onLayoutDone();
    }
}
