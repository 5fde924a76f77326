/*
 * Shows an editing panel for one selected canvas layer: a row of basic controls (size, flip,
 * duplicate, delete) and a tab strip whose tabs each swap a tool fragment into a shared container,
 * hiding the basic row until the child back button restores it. Tool fragments are largely shared
 * static instances, so setElement pushes a newly selected layer into every tool that currently
 * exists instead of recreating it. Each tool's callbacks are relayed to one EditListener, often as
 * onAnimationChanged, with onSelectionLocked pairs around shadow and opacity edits. The panel is
 * itself a singleton from getInstance, and the listener, element and resources must be set before
 * onCreateView or the view is returned unwired; onDestroyView reports the active tab and clears
 * the shared state.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.binding.BackgroundBinding;
import app.colorpick.BillingPreferences;
import app.colorpick.EditorHost;
import app.colorpick.StudioUtils;
import app.fill.ColorFill;
import app.model.effect.BitmapLayer;
import app.model.effect.GradientSpec;
import app.model.effect.OutlineModel;
import history.ChangeType;
import types.FillMode;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import sticker.Layer;
import sticker.ShapeLayer;

public class GeometryEditFragment extends androidx.fragment.app.Fragment {
    /**
     * Single shared panel, set by getInstance and reset to null in onDestroyView so that the next
     * getInstance builds a new panel from its arguments.
     */
    public static GeometryEditFragment instance;
    /**
     * May be null; almost every relay below checks it first, and onCreateView wires no controls at
     * all while it is null.
     */
    public EditListener listener;
    public LinearLayout containerLayout;
    /**
     * Layer being edited. Any Layer is accepted here, but the stroke and color tools cast it to
     * ShapeLayer, so those tools need a shape element.
     */
    public Layer element;
    /**
     * Null until onCreateView finds the size label, which is why setElement checks it before
     * updating the text.
     */
    public TextView sizeView;
    public LinearLayout basicLayout;
    /**
     * Tool currently shown in the container; null while the basic controls are visible, and reset
     * to null by the child back button.
     */
    public androidx.fragment.app.Fragment childFragment;
    public TabLayout tabLayout;
    /**
     * Position of the open tool tab, -1 when no tab tool is showing; showSelectedTool reads the
     * tab label at this position.
     */
    public int selectedTab = -1;
    public BackgroundBinding binding;
    /**
     * Tool name requested at creation; onCreateView fills in the move label when it is null, and
     * only the outer_shadow name makes it open a tool immediately.
     */
    public String pendingTool;
    /**
     * Used for every tool lookup: tools are matched by comparing tab text to these localized
     * strings, so the tab labels must come from the same resources.
     */
    public Resources resources;
    /**
     * Updated only when the element is a ShapeLayer; for any other element it keeps the last shape
     * that was set.
     */
    public ShapeLayer shapeElement;
    /**
     * Relays the outline tool: style changes and updates are both reported as onAnimationChanged
     * with a null change type, and an edit request is forwarded as GLOW_SHADOW.
     */
    public OutlineFragment.OutlineListener outlineListener = new OutlineFragment.OutlineListener() {
        @Override
        public final void onStyleChanged() {
            GeometryEditFragment fragment = GeometryEditFragment.this;
            EditListener listener = fragment.listener;
            if (listener != null) {
                listener.onAnimationChanged(fragment.element, null);
            }
        }

        @Override
        public final void onEditRequested(Layer layer) {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                // Forwards the layer handed over by the outline tool rather than this panel's
                // element field.
                listener.onShadowChanged(layer, FillMode.GLOW_SHADOW);
            }
        }

        @Override
        public final void onUpdated() {
            GeometryEditFragment fragment = GeometryEditFragment.this;
            EditListener listener = fragment.listener;
            if (listener != null) {
                listener.onAnimationChanged(fragment.element, null);
            }
        }
    };
    /**
     * Overrides nothing, so the pattern tool gets only the behaviour ShaderFactory itself
     * supplies.
     */
    public ShaderFactory patternListener = new ShaderFactory() {};
    /**
     * Any skew change is reported as an animation change of the current element with a null change
     * type.
     */
    public SkewFragment.SkewListener skewListener = new SkewFragment.SkewListener() {
        @Override
        public final void onSkewChanged() {
            GeometryEditFragment fragment = GeometryEditFragment.this;
            EditListener listener = fragment.listener;
            if (listener != null) {
                listener.onAnimationChanged(fragment.element, null);
            }
        }
    };
    /**
     * Shadow edits are bracketed: onPreparing locks the selection, and onRefreshed reports the
     * change and then unlocks it, so the selection stays locked from preparation to refresh.
     */
    public ShadowFragment.ShadowCallback shadowListener = new ShadowFragment.ShadowCallback() {
        @Override
        public final void onRefreshed() {
            GeometryEditFragment fragment = GeometryEditFragment.this;
            EditListener listener = fragment.listener;
            if (listener != null) {
                listener.onAnimationChanged(fragment.element, null);
                GeometryEditFragment.this.listener.onSelectionLocked(false);
            }
        }

        @Override
        public final void onEditRequested(Layer layer) {
            // Passes SHADOW, where the outline relay passes GLOW_SHADOW for the same kind of
            // request.
            GeometryEditFragment.this.listener.onShadowChanged(layer, FillMode.SHADOW);
        }

        @Override
        public final void onCommitted() {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                // A committed shadow is reported as a finished edit, with no element attached.
                listener.onEditFinished();
            }
        }

        @Override
        public final void onPreparing() {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                listener.onSelectionLocked(true);
            }
        }
    };
    /**
     * Same lock and unlock pairing as the shadow relay: onOpacityChangeStart locks the selection,
     * and onClose reports the change and then unlocks it.
     */
    public OpacityFragment2.Callback opacityListener = new OpacityFragment2.Callback() {
        @Override
        public final void onClose() {
            GeometryEditFragment fragment = GeometryEditFragment.this;
            EditListener listener = fragment.listener;
            if (listener != null) {
                listener.onAnimationChanged(fragment.element, null);
                GeometryEditFragment.this.listener.onSelectionLocked(false);
            }
        }

        @Override
        public final void onOpacityChangeStart() {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                listener.onSelectionLocked(true);
            }
        }
    };
    /**
     * Maps each layer action onto a differently named listener method: duplicate goes to
     * onElementResized, front to onElementMoved, back to onElementScaled and delete to
     * onElementRotated. Each forwards the layer the tool passes in.
     */
    public LayerSetupFragment.LayerActionListener layerListener = new LayerSetupFragment.LayerActionListener() {
        @Override
        public final void onDuplicate(Layer layer) {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                // Passes -1 for both sizes, the values this panel always sends for this call.
                listener.onElementResized(layer, -1.0f, -1.0f);
            }
        }

        @Override
        public final void onMoveToFront(Layer layer) {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                listener.onElementMoved(layer);
            }
        }

        @Override
        public final void onMoveToBack(Layer layer) {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                listener.onElementScaled(layer);
            }
        }

        @Override
        public final void onDelete(Layer layer) {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                listener.onElementRotated(layer);
            }
        }
    };
    /**
     * The only relay in this panel that sends a non-null change type: it first reports a finished
     * edit, then an animation change tagged ROTATE for the current element.
     */
    public RotateFragment.RotateListener rotateListener = new RotateFragment.RotateListener() {
        @Override
        public final void onRotationChanged() {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                listener.onEditFinished();
                GeometryEditFragment fragment = GeometryEditFragment.this;
                fragment.listener.onAnimationChanged(fragment.element, ChangeType.ROTATE);
            }
        }
    };
    /**
     * Declared final, so unlike the other relay fields it is not cleared in onDestroyView.
     */
    public final TransformTextFragment.Callback moveListener = new TransformTextFragment.Callback() {
        @Override
        public final void onMoveStart() {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                listener.onMoveStarted();
            }
        }

        @Override
        public final void setMode(ChangeType changeType) {
            GeometryEditFragment fragment = GeometryEditFragment.this;
            EditListener listener = fragment.listener;
            if (listener != null) {
                listener.onAnimationChanged(fragment.element, null);
            }
        }

        @Override
        public final void onDetach() {
            EditListener listener = GeometryEditFragment.this.listener;
            if (listener != null) {
                // Detaching the move tool is reported as a finished edit.
                listener.onEditFinished();
            }
        }
    };
    public TextView titleView;

    /**
     * Static helper that opens the tool for the current tab. It reads the label at selectedTab,
     * builds the matching tool, shows the label as the title and swaps the tool into the
     * container. With selectedTab at -1, getTabAt returns null, and the resulting exception is
     * caught and printed, leaving the panel unchanged.
     */
    public static void showSelectedTool(GeometryEditFragment geometryEditFragment) {
        try {
            // With tabs added as move, color, stroke, opacity, layer, a selectedTab of 2 yields
            // the stroke label, and that label chooses the tool in createToolFragment.
            String toolName = geometryEditFragment.tabLayout.getTabAt(geometryEditFragment.selectedTab).getText().toString();
            geometryEditFragment.childFragment = geometryEditFragment.createToolFragment(toolName);
            geometryEditFragment.titleView.setText(toolName);
            androidx.fragment.app.FragmentTransaction transaction = geometryEditFragment.getChildFragmentManager().beginTransaction();

            // replace drops whichever tool was in the container, so only one tool is attached at a
            // time.
            transaction.replace(R.id.container_edit_text, geometryEditFragment.childFragment);
            // Commits without throwing even after the host has saved its state, at the cost that
            // this change may not survive a state restore.
            transaction.commitAllowingStateLoss();
            // GONE is 8 and VISIBLE is 0; the toggle runs only on the first tool opened, so
            // switching between tools leaves both layouts as they are.
            if (geometryEditFragment.containerLayout.getVisibility() == 8) {
                geometryEditFragment.containerLayout.setVisibility(0);
                geometryEditFragment.basicLayout.setVisibility(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a localized tool label to its fragment, returning null when no label matches. Pattern,
     * stroke and color are kept here as lazily created class-wide instances, so after the first
     * call they keep their first constructor arguments and are retargeted only through setElement
     * or their own fields; every other tool comes from that tool's own factory.
     */
    public final androidx.fragment.app.Fragment createToolFragment(String toolName) {
        if (toolName.equals(resources.getString(R.string.pattern))) {
            Resources res = resources;
            ShaderFactory factory = patternListener;
            // The pattern tool is seeded with the reflection bitmap layer of the element's inner
            // layer.
            BitmapLayer pattern = this.element.getLayer().reflection;
            PatternFragment patternFragment;
            // Locking on the class makes the null check and creation one step, so concurrent
            // callers still end up with a single instance.
            synchronized (PatternFragment.class) {
                if (PatternFragment.instance == null) {
                    PatternFragment.instance = new PatternFragment(res, factory, pattern);
                }
                patternFragment = PatternFragment.instance;
            }
            return patternFragment;
        }
        if (toolName.equals(resources.getString(R.string.outer_shadow))) {
            return OutlineFragment.newInstance(resources, outlineListener, this.element);
        }
        if (toolName.equals(resources.getString(R.string.stroke))) {
            Resources res = resources;
            EditListener editListener = this.listener;
            // Unchecked cast: a non-shape element throws ClassCastException here, which
            // showSelectedTool catches and prints.
            ShapeLayer shape = (ShapeLayer) this.element;
            OutlineColorFragment outlineColorFragment;
            synchronized (OutlineColorFragment.class) {
                if (OutlineColorFragment.instance == null) {
                    OutlineColorFragment.instance = new OutlineColorFragment(res, editListener, shape);
                }
                outlineColorFragment = OutlineColorFragment.instance;
            }
            return outlineColorFragment;
        }
        if (toolName.equals(resources.getString(R.string.color))) {
            Resources res = resources;
            EditListener editListener = this.listener;
            ShapeLayer shape = (ShapeLayer) this.element;
            FillColorFragment fillColorFragment;
            synchronized (FillColorFragment.class) {
                if (FillColorFragment.instance == null) {
                    FillColorFragment.instance = new FillColorFragment(res, editListener, shape);
                }
                fillColorFragment = FillColorFragment.instance;
            }
            return fillColorFragment;
        }
        if (toolName.equals(resources.getString(R.string.opacity))) {
            // Opacity, shadow, layer, rotate, skew and move all receive this panel's relay for
            // their callbacks, so their events reach the EditListener through the fields above.
            return OpacityFragment2.getInstance(resources, this.element, opacityListener);
        }
        if (toolName.equals(resources.getString(R.string.shadow))) {
            return ShadowFragment.getInstance(resources, shadowListener, this.element);
        }
        if (toolName.equals(resources.getString(R.string.layer))) {
            return LayerSetupFragment.newInstance(resources, layerListener, this.element);
        }
        if (toolName.equals(resources.getString(R.string.rotate))) {
            return RotateFragment.newInstance(rotateListener, this.element);
        }
        if (toolName.equals(resources.getString(R.string.skew))) {
            return SkewFragment.getInstance(resources, skewListener, this.element);
        }
        if (toolName.equals(resources.getString(R.string.move))) {
            return TransformTextFragment.getInstance(resources, moveListener, this.element);
        }
        // Reached for any label outside the list above, including the move label when resources
        // differ from the tab's resources.
        return null;
    }

    /**
     * Retargets the panel and every existing tool to a new layer without rebuilding them. The size
     * label is refreshed first, then each live static tool instance receives the element. Tools
     * that do not exist yet pick up the element when they are created later from this field.
     */
    public final void setElement(Layer element) {
        this.element = element;
        if (this.sizeView != null && element != null) {
            // The label shows the smaller scale as a truncated percentage: scaleX 1.5 and scaleY
            // 0.825 give min 0.825, times 100 is 82.5, shown as 82.
            this.sizeView.setText(String.valueOf((int) (Math.min(element.getLayer().scaleX, this.element.getLayer().scaleY) * 100.0f)));
        }
        Layer layer = this.element;
        // Uses the field just assigned, so shapeElement follows the new element only when that
        // element is a shape.
        if (layer instanceof ShapeLayer) {
            this.shapeElement = (ShapeLayer) layer;
        }
        SkewFragment skewFragment = SkewFragment.instance;
        if (skewFragment != null) {
            skewFragment.bindLayer(layer);
        }
        ShadowFragment shadowFragment = ShadowFragment.instance;
        if (shadowFragment != null) {
            shadowFragment.bind(this.element);
        }
        OpacityFragment2 fragment = OpacityFragment2.instance;
        if (fragment != null) {
            fragment.setItem(this.element);
        }
        OutlineColorFragment outlineColorFragment = OutlineColorFragment.instance;
        if (outlineColorFragment != null) {
            // Unguarded cast, so whenever the stroke tool exists the new element has to be a
            // ShapeLayer.
            ShapeLayer shape = (ShapeLayer) this.element;
            outlineColorFragment.layer = shape;
            // A null binding means the stroke tool has no views, so only its layer is set here and
            // its views read it once they are built.
            if (outlineColorFragment.binding != null) {
                OutlineModel outline = shape.style.style;
                outlineColorFragment.outline = outline;
                // A stroke counts as present only with a positive width, so an outline with width
                // 0 leaves the box unchecked and the stroke controls hidden.
                boolean hasStroke = outline != null && outline.width > 0.0f;
                outlineColorFragment.checkBox.setChecked(hasStroke);
                outlineColorFragment.setOutlineVisible(outlineColorFragment.binding.getLayout(), hasStroke, false);
                // The seek bar is refreshed only when the shape actually has an outline model.
                if (outlineColorFragment.outline != null) {
                    outlineColorFragment.updateSeekBar();
                }
            }
        }
        TransformTextFragment transformFragment = TransformTextFragment.instance;
        if (transformFragment != null) {
            // Move, layer and rotate tools only get their reference swapped here; none of their
            // views are refreshed by this method.
            transformFragment.transform = this.element;
        }
        LayerSetupFragment layerFragment = LayerSetupFragment.instance;
        if (layerFragment != null) {
            layerFragment.layer = this.element;
        }
        RotateFragment rotateFragment = RotateFragment.instance;
        if (rotateFragment != null) {
            rotateFragment.layer = this.element;
        }
        FillColorFragment fillColorFragment = FillColorFragment.instance;
        if (fillColorFragment != null) {
            Layer current = this.element;
            // Unlike the stroke branch, the color tool is only retargeted for shape elements and
            // otherwise keeps its previous layer.
            if (current instanceof ShapeLayer) {
                // The assignment inside the expression stores the new shape on the tool first,
                // then reads that shape's fill.
                ColorFill fill = (fillColorFragment.layer = (ShapeLayer) current).style.shape;
                if (fill != null) {
                    GradientSpec color = (GradientSpec) fill.gradient;
                    if (color != null) {
                        fillColorFragment.colorHint.setColor(color);
                        if (fillColorFragment.binding != null) {
                            // A non-solid gradient opens the gradient editor; a solid color hides
                            // the gradient panel if it is showing, so the panel matches the new
                            // shape's fill.
                            if (!StudioUtils.isSolidColor((GradientSpec) fillColorFragment.layer.style.shape.gradient)) {
                                fillColorFragment.setupGradientEditor(fillColorFragment.binding.getLayout());
                            } else if (fillColorFragment.binding.getLayout().findViewById(R.id.layout_edit_gradient).getVisibility() == 0) {
                                fillColorFragment.binding.getLayout().findViewById(R.id.layout_edit_gradient).setVisibility(8);
                            }
                        }
                    }
                }
            }
        }
        OutlineFragment outlineFragment = OutlineFragment.instance;
        if (outlineFragment != null) {
            // The outline tool is retargeted last, through its own setEntity.
            outlineFragment.setEntity(this.element);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_edit_geometrie, container, false);
        // Starts as the delete button's ID to cover the outermost check. It is changed to the edit
        // container's ID before that lookup, because that check has no else branch of its own and
        // falls straight through to the throw.
        int missingId = R.id.btn_delete;
        ImageButton deleteButton = (ImageButton) ViewFinder.find(inflate, R.id.btn_delete);
        if (deleteButton != null) {
            ImageButton duplicateButton = (ImageButton) ViewFinder.find(inflate, R.id.btn_duplicate);
            if (duplicateButton != null) {
                LinearLayout flipHorizontalButton = (LinearLayout) ViewFinder.find(inflate, R.id.btn_flip_horizantal);
                if (flipHorizontalButton != null) {
                    LinearLayout flipVerticalButton = (LinearLayout) ViewFinder.find(inflate, R.id.btn_flip_verical);
                    if (flipVerticalButton != null) {
                        ImageButton minusSizeButton = (ImageButton) ViewFinder.find(inflate, R.id.btn_moins_size);
                        if (minusSizeButton != null) {
                            ImageButton backButton = (ImageButton) ViewFinder.find(inflate, R.id.btn_onBack);
                            if (backButton != null) {
                                ImageButton backChildButton = (ImageButton) ViewFinder.find(inflate, R.id.btn_onBack_child);
                                if (backChildButton != null) {
                                    ImageButton plusSizeButton = (ImageButton) ViewFinder.find(inflate, R.id.btn_plus_size);
                                    if (plusSizeButton != null) {
                                        LinearLayout containerView = (LinearLayout) ViewFinder.find(inflate, R.id.container);
                                        if (containerView != null) {
                                            missingId = R.id.container_edit_text;
                                            FrameLayout editTextContainer = (FrameLayout) ViewFinder.find(inflate, R.id.container_edit_text);
                                            if (editTextContainer != null) {
                                                LinearLayout basicView = (LinearLayout) ViewFinder.find(inflate, R.id.layout_basic);
                                                if (basicView != null) {
                                                    LinearLayout basicToolText = (LinearLayout) ViewFinder.find(inflate, R.id.layout_basic_tool_text);
                                                    if (basicToolText != null) {
                                                        LinearLayout flipLayout = (LinearLayout) ViewFinder.find(inflate, R.id.layout_flip);
                                                        if (flipLayout != null) {
                                                            TextCustumFont nameTool = (TextCustumFont) ViewFinder.find(inflate, R.id.name_tool);
                                                            if (nameTool != null) {
                                                                TabLayout tabs = (TabLayout) ViewFinder.find(inflate, R.id.tab_layout);
                                                                if (tabs != null) {
                                                                    RelativeLayout toolbar = (RelativeLayout) ViewFinder.find(inflate, R.id.toolbar);
                                                                    if (toolbar != null) {
                                                                        TextCustumFont sizeText = (TextCustumFont) ViewFinder.find(inflate, R.id.tv_size);
                                                                        if (sizeText != null) {
                                                                            // Requires the inflated root to be a LinearLayout;
                                                                            // the binding keeps that root so onDestroyView can
                                                                            // empty it.
                                                                            this.binding = new BackgroundBinding((LinearLayout) inflate);
                                                                            // Fragments built with the no-argument constructor
                                                                            // stop here, keeping the inflated views but with no
                                                                            // listeners, tabs or size value.
                                                                            if (this.listener != null && this.element != null && this.resources != null) {
                                                                                Layer current = this.element;
                                                                                if (current instanceof ShapeLayer) {
                                                                                    this.shapeElement = (ShapeLayer) current;
                                                                                }
                                                                                this.tabLayout = (TabLayout) inflate.findViewById(R.id.tab_layout);
                                                                                this.containerLayout = (LinearLayout) inflate.findViewById(R.id.container);
                                                                                this.basicLayout = (LinearLayout) inflate.findViewById(R.id.layout_basic);
                                                                                this.titleView = (TextView) inflate.findViewById(R.id.name_tool);

                                                                                if (this.element != null) {
                                                                                    inflate.findViewById(R.id.btn_duplicate).setOnClickListener(new ApplyClickListener3(this));

                                                                                    inflate.findViewById(R.id.btn_delete).setOnClickListener(new ActionClickListener(this));

                                                                                    this.sizeView = (TextView) inflate.findViewById(R.id.tv_size);
                                                                                    // The one-element array is handed to both size
                                                                                    // buttons, giving them a single mutable holder that
                                                                                    // starts at the percentage shown, for example 100
                                                                                    // when both scales are 1.0.
                                                                                    int[] iArr = {(int) (Math.min(this.element.getLayer().scaleX, this.element.getLayer().scaleY) * 100.0f)};
                                                                                    this.sizeView.setText(String.valueOf(iArr[0]));

                                                                                    inflate.findViewById(R.id.btn_plus_size).setOnClickListener(new ScaleUpClickListener(this, iArr));

                                                                                    inflate.findViewById(R.id.btn_moins_size).setOnClickListener(new ScaleDownClickListener(this, iArr));

                                                                                    inflate.findViewById(R.id.btn_flip_horizantal).setOnClickListener(new FlipHorizontalListener(this));

                                                                                    inflate.findViewById(R.id.btn_flip_verical).setOnClickListener(new FlipVerticalListener(this));
                                                                                }

                                                                                // Tabs are added as move, color, stroke, opacity and
                                                                                // layer, positions 0 to 4, and showSelectedTool
                                                                                // relies on these labels at those positions.
                                                                                TabLayout.Tab newTab = this.tabLayout.newTab();
                                                                                android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(this.resources, R.string.move, newTab, R.drawable.ic_move_tab);
                                                                                this.tabLayout.addTab(newTab);

                                                                                TabLayout.Tab newTab2 = this.tabLayout.newTab();
                                                                                android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(this.resources, R.string.color, newTab2, R.drawable.ic_color_dialog);
                                                                                // A plain addTab selects the tab only when the strip
                                                                                // is empty, so move becomes selected as the first
                                                                                // tab; color is added explicitly unselected, and the
                                                                                // later plain calls do not change the selection.
                                                                                this.tabLayout.addTab(newTab2, false);

                                                                                TabLayout.Tab newTab3 = this.tabLayout.newTab();
                                                                                android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(this.resources, R.string.stroke, newTab3, R.drawable.tab_outline_shape_ic);
                                                                                this.tabLayout.addTab(newTab3);

                                                                                TabLayout.Tab newTab4 = this.tabLayout.newTab();
                                                                                android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(this.resources, R.string.opacity, newTab4, R.drawable.ic_opacity_tab);
                                                                                this.tabLayout.addTab(newTab4);
                                                                                TabLayout.Tab newTab5 = this.tabLayout.newTab();
                                                                                android.support.v4.media.ExtractedHelpers.setTabTextAndIcon(this.resources, R.string.layer, newTab5, R.drawable.icone_layer);
                                                                                this.tabLayout.addTab(newTab5);
                                                                                // The default label is compared only against
                                                                                // outer_shadow below, so a missing tool name never
                                                                                // opens a tool at creation.
                                                                                if (this.pendingTool == null) {
                                                                                    this.pendingTool = this.resources.getString(R.string.move);
                                                                                }

                                                                                // Read once here and captured by the tab listener,
                                                                                // so unlocking later has no effect until the view is
                                                                                // built again.
                                                                                final boolean unlocked = BillingPreferences.isProUnlocked(requireContext());
                                                                                // Mode 0 is the scrollable mode, letting the five
                                                                                // tabs scroll instead of being squeezed to fit.
                                                                                this.tabLayout.setTabMode(0);
                                                                                // The listener is attached after move was
                                                                                // preselected, so that initial selection opens
                                                                                // nothing.
                                                                                this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                                                                    @Override
                                                                                    public final void onTabSelected(TabLayout.Tab tab) {
                                                                                        // Without unlock, choosing the pattern tool is handed to the listener
                                                                                        if (!unlocked) {
                                                                                            try {
                                                                                                // Any exception while reading the label is
                                                                                                // swallowed, and the method then goes on to open the
                                                                                                // tab like any other.
                                                                                                if (GeometryEditFragment.this.tabLayout.getTabAt(tab.getPosition()).getText().toString()
                                                                                                        .equals(GeometryEditFragment.this.resources.getString(R.string.pattern))) {
                                                                                                    EditListener listener = GeometryEditFragment.this.listener;
                                                                                                    if (listener != null) {
                                                                                                        listener.onPatternSelected();
                                                                                                    }
                                                                                                    return;
                                                                                                }
                                                                                            } catch (Exception e) {
                                                                                            }
                                                                                        }
                                                                                        GeometryEditFragment fragment = GeometryEditFragment.this;
                                                                                        // Stored before showSelectedTool, which reads the
                                                                                        // label at this position.
                                                                                        fragment.selectedTab = tab.getPosition();
                                                                                        GeometryEditFragment.showSelectedTool(fragment);
                                                                                    }

                                                                                    @Override
                                                                                    public final void onTabReselected(TabLayout.Tab tab) {
                                                                                        if (!unlocked) {
                                                                                            try {
                                                                                                if (GeometryEditFragment.this.tabLayout.getTabAt(tab.getPosition()).getText().toString()
                                                                                                        .equals(GeometryEditFragment.this.resources.getString(R.string.pattern))) {
                                                                                                    EditListener listener = GeometryEditFragment.this.listener;
                                                                                                    if (listener != null) {
                                                                                                        listener.onPatternSelected();
                                                                                                    }
                                                                                                    return;
                                                                                                }
                                                                                            } catch (Exception e) {
                                                                                            }
                                                                                        }
                                                                                        GeometryEditFragment fragment = GeometryEditFragment.this;
                                                                                        fragment.selectedTab = tab.getPosition();
                                                                                        GeometryEditFragment.showSelectedTool(fragment);
                                                                                    }

                                                                                    @Override
                                                                                    public final void onTabUnselected(TabLayout.Tab tab) {
                                                                                    }
                                                                                });
                                                                                inflate.findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public final void onClick(View view) {
                                                                                        EditListener listener = GeometryEditFragment.this.listener;
                                                                                        if (listener != null) {
                                                                                            listener.onBackPressed();
                                                                                        }
                                                                                    }
                                                                                });

                                                                                // Returns to the basic controls: the container is
                                                                                // hidden, the open tool is removed, and selectedTab
                                                                                // goes back to -1.
                                                                                inflate.findViewById(R.id.btn_onBack_child).setOnClickListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public final void onClick(View view) {
                                                                                        GeometryEditFragment geometryEditFragment = GeometryEditFragment.this;
                                                                                        if (geometryEditFragment.containerLayout.getVisibility() == 0) {
                                                                                            geometryEditFragment.containerLayout.setVisibility(8);
                                                                                            geometryEditFragment.basicLayout.setVisibility(0);
                                                                                        }
                                                                                        if (geometryEditFragment.childFragment != null) {
                                                                                            androidx.fragment.app.FragmentTransaction transaction = geometryEditFragment.getChildFragmentManager().beginTransaction();

                                                                                            transaction.remove(geometryEditFragment.childFragment);
                                                                                            transaction.commitAllowingStateLoss();
                                                                                            // After removing the tool, its onDestroyView is also
                                                                                            // called directly and the reference dropped, so the
                                                                                            // next tab selection builds or fetches a tool again.
                                                                                            geometryEditFragment.childFragment.onDestroyView();
                                                                                            geometryEditFragment.childFragment = null;
                                                                                        }
                                                                                        geometryEditFragment.selectedTab = -1;
                                                                                    }
                                                                                });
                                                                                // Opening straight into "outer_shadow": if the
                                                                                // outline tool already exists, it is only re-bound
                                                                                // to the element. Otherwise it is created and shown,
                                                                                // and the tabs are left unselected. Any failure is
                                                                                // swallowed, leaving the panel on its basic
                                                                                // controls.
                                                                                if (this.pendingTool != null && this.pendingTool.equals(this.resources.getString(R.string.outer_shadow))) {
                                                                                    // Captured before the try so the branch below works
                                                                                    // on the same element even after reassigning the
                                                                                    // field.
                                                                                    Layer shape = this.element;
                                                                                    try {
                                                                                        OutlineFragment outlineFragment = OutlineFragment.instance;
                                                                                        if (outlineFragment != null) {
                                                                                            outlineFragment.setEntity(shape);
                                                                                        } else if (shape != null && this.resources != null) {
                                                                                            String string = this.resources.getString(R.string.outer_shadow);
                                                                                            this.element = shape;
                                                                                            // The outline tool has no tab of its own, so no tab
                                                                                            // is marked as active while the outline tool
                                                                                            // is showing.
                                                                                            this.selectedTab = -1;
                                                                                            this.childFragment = OutlineFragment.newInstance(this.resources, this.outlineListener, shape);
                                                                                            this.titleView.setText(string);
                                                                                            androidx.fragment.app.FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
                                                                                            transaction.replace(R.id.container_edit_text, this.childFragment);
                                                                                            transaction.commitAllowingStateLoss();
                                                                                            if (this.containerLayout.getVisibility() == 8) {
                                                                                                this.containerLayout.setVisibility(0);
                                                                                                this.basicLayout.setVisibility(8);
                                                                                            }
                                                                                            // With selectedTab at -1 this passes a null tab,
                                                                                            // which clears the tab selection.
                                                                                            this.tabLayout.selectTab(this.tabLayout.getTabAt(this.selectedTab), true);
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                    }
                                                                                }
                                                                            }
                                                                            return inflate;
                                                                        }
                                                                        // Each else branch records the ID of the view whose
                                                                        // lookup failed, so the exception names the first
                                                                        // missing view.
                                                                        missingId = R.id.tv_size;
                                                                    } else {
                                                                        missingId = R.id.toolbar;
                                                                    }
                                                                } else {
                                                                    missingId = R.id.tab_layout;
                                                                }
                                                            } else {
                                                                missingId = R.id.name_tool;
                                                            }
                                                        } else {
                                                            missingId = R.id.layout_flip;
                                                        }
                                                    } else {
                                                        missingId = R.id.layout_basic_tool_text;
                                                    }
                                                } else {
                                                    missingId = R.id.layout_basic;
                                                }
                                            }
                                        } else {
                                            missingId = R.id.container;
                                        }
                                    } else {
                                        missingId = R.id.btn_plus_size;
                                    }
                                } else {
                                    missingId = R.id.btn_onBack_child;
                                }
                            } else {
                                missingId = R.id.btn_onBack;
                            }
                        } else {
                            missingId = R.id.btn_moins_size;
                        }
                    } else {
                        missingId = R.id.btn_flip_verical;
                    }
                } else {
                    missingId = R.id.btn_flip_horizantal;
                }
            } else {
                missingId = R.id.btn_duplicate;
            }
        }
        // getResourceName returns the package-qualified name, giving a message of the form
        // "Missing required view with ID: <package>:id/tv_size".
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDestroyView() {
        EditListener listener = this.listener;
        if (listener != null) {
            Layer layer = this.element;
            String str = null;
            try {
                TabLayout tabLayout = this.tabLayout;
                // With no tab selected the position is -1, getTabAt gives null and the caught
                // exception leaves the name null, so onToolChanged gets null.
                str = tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText().toString();
            } catch (Exception e) {
            }
            // Called before the fields are cleared, while element still refers to the edited
            // layer.
            listener.onToolChanged(layer, str);
        }
        this.outlineListener = null;
        this.patternListener = null;
        this.layerListener = null;
        this.rotateListener = null;
        // Clearing this makes the next getInstance build a new panel from its arguments.
        GeometryEditFragment.instance = null;
        this.opacityListener = null;
        this.skewListener = null;
        TransformTextFragment.instance = null;

        ShadowFragment.instance = null;
        this.shadowListener = null;
        BackgroundBinding backgroundBinding = this.binding;
        if (backgroundBinding != null) {
            // Detaches every child view from the root, and the binding is dropped so a later
            // teardown skips this step.
            backgroundBinding.root.removeAllViews();
            this.binding = null;
        }
        super.onDestroyView();
    }

    /**
     * Host callbacks for the panel; most are driven by the tool relays above and carry the edited
     * layer.
     */
    public interface EditListener extends EditorHost {
        void onElementMoved(Layer layer);

        void onElementScaled(Layer bitmapElement);

        void onElementRotated(Layer bitmapElement);

        void onElementResized(Layer bitmapElement, float x, float y);

        void onPatternSelected();

        /**
         * Receives the label of the tab active when the view was destroyed, or null when none
         * could be read.
         */
        void onToolChanged(Layer element, String titleTool);

        void onEditFinished();

        void onAnimationChanged(Layer layer, ChangeType changeType);

        void onShadowChanged(Layer layer, FillMode shadow);

        void onBackPressed();

        void onLayerChanged(int fillPattern, ShapeLayer layer);

        /**
         * Sent as true when a shadow or opacity edit starts and false when it is refreshed or
         * closed.
         */
        void onSelectionLocked(boolean locked);

        void onMoveStarted();
    }

    /**
     * The only way to supply listener, element and resources; onCreateView wires the panel only
     * when all three are set here.
     */
    public GeometryEditFragment(Resources resources, String selectedTool, EditListener listener, Layer element) {
        this.listener = listener;
        this.element = element;
        this.pendingTool = selectedTool;
        this.resources = resources;
    }

    /**
     * No-argument form for the framework to re-create the fragment; it leaves listener, element
     * and resources null, so onCreateView returns an unwired view.
     */
    public GeometryEditFragment() {
    }

    /**
     * Only the first call's arguments are used; later calls return the same panel until its view
     * is destroyed, and setElement points it at another element.
     */
    public static synchronized GeometryEditFragment getInstance(Resources resources, String selectedTool, EditListener listener, Layer element) {
        if (instance == null) {
            instance = new GeometryEditFragment(resources, selectedTool, listener, element);
        }
        return instance;
    }
}
