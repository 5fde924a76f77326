/*
 * Turns the canvas's edit callbacks into studio actions. It keeps the timeline's selected item in
 * step with the canvas selection, swaps or rebinds the editor panel that fits the kind of layer
 * chosen, applies a picked color to the part of a layer named by the picker's fill mode, places
 * copies, and snapshots the open template into a ProjectState that a background thread saves. It
 * keeps no state of its own: everything it reads or changes lives on the StudioActivity host
 * (motionView, timeLineView, currentFragment, project, isExporting) or in the static instance
 * fields of the editor fragments. Panels change through host.openPanel, StudioActivity.showTab, or
 * a FragmentTransaction that removes the current fragment without a back-stack entry. saveProject
 * and refresh share the host's isExporting flag: saving is skipped while it is set, and refresh
 * clears it briefly to take one last snapshot for an export.
 */
package zendenex.asaloun.quranvideoeditinh;

import android.content.res.Resources;
import android.util.Pair;

import androidx.fragment.app.FragmentTransaction;

import app.adapter.FollowListAdapter;
import app.studio.color.BorderFragment;
import sticker.BitmapLayer;
import sticker.BitmapSticker;
import sticker.Layer;
import sticker.EffectLayer;
import sticker.ShapeLayer;
import sticker.TextBitmapRenderer;
import sticker.TextLayer;
import sticker.TextSticker;
import sticker.BitmapEffectLayer;
import app.drawing.LayerConfig;
import app.drawing.TextStyle;
import app.sprite.Sprite;
import app.effect.EffectSpec;
import app.model.effect.BorderModel;
import app.model.effect.GradientSpec;
import app.model.effect.EditorState;
import app.model.effect.ElementModel;
import app.model.effect.LayerModel;
import app.model.effect.NormalizedRect;
import app.model.effect.ProjectState;
import app.model.effect.ShadowModel;
import app.studio.listeners.DataSaveRunnable;
import app.model.effect.PointerState;
import app.sticker.UriImageItem;
import app.studio.editor.FollowEditFragment;
import app.studio.editor.IconListFragment;
import app.sticker.ClipThumbnailItem;
import app.sticker.StickerItem;
import app.studio.editor.BackgroundFragment;
import app.editor.LayerItemContract;
import app.editor.ColorPickerFragment;
import app.editor.FillColorFragment;
import app.editor.GeometryEditFragment;
import app.editor.GradientColorFragment;
import app.editor.HighlightFragment;
import app.editor.IconQuranFragment;
import app.editor.BorderImageFragment;
import app.editor.OutlineFragment3;
import app.editor.ImageSettingsFragment;
import app.editor.OutlineFragment2;
import app.editor.OutlineFragment;
import app.editor.ShadowFragment;
import app.editor.OutlineColorFragment;
import app.editor.ImageEditFragment;
import app.editor.SplitTextFragment;
import app.editor.TachkilColorFragment2;
import app.editor.TachkilColorFragment;
import app.editor.BackgroundTextFragment;
import app.editor.StudioListener;
import app.editor.StudioTabFragment;
import app.editor.ColorFragment;
import app.editor.TextEditFragment2;
import app.editor.TextEditFragment3;
import app.editor.OutlineFragment4;
import app.editor.OutlineGradientFragment;
import app.editor.ColorFragment2;
import history.ChangeType;
import types.FillMode;
import app.colorpick.AppHolder;
import app.colorpick.EditorHost;
import app.colorpick.StudioUtils;
import app.colorpick.WidgetBuilder;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Callbacks arrive from MotionViewAsaloun as its EditListener. Most of them branch on two things
 * at once: the runtime type of the layer involved, and which fragment host.currentFragment holds
 * at that moment.
 */
public final class EntityListener implements MotionViewAsaloun.EditListener {

    /**
     * All three fields are final and are set to the same StudioActivity in the constructor, so
     * they always refer to one object. The methods here read it only through host.
     */
    private final StudioActivity host;
    /** The studio, under the names the canvas reads it by. */
    public final StudioActivity activity;
    public final StudioActivity studioActivity;

    /**
     * The host is not checked for null. Every callback except onEntityMoved dereferences it, so a
     * null host fails on the first callback that uses it.
     */
    public EntityListener(StudioActivity host) {
        this.host = host;
        this.activity = host;
        this.studioActivity = host;
    }

    /** The layer is being turned: the timeline's item menu steps aside. */
    public final void hideOverlay() {
        // The activity's static helper does the hiding with the host passed in. prepareLayout
        // makes the same call, so turning a layer and grabbing a handle leave the menu in the same
        // state.
        StudioActivity.hideEntityMenu(host);
    }

    /** A scale or rotate handle was grabbed: the timeline's item menu steps aside. */
    public final void prepareLayout() {
        StudioActivity.hideEntityMenu(host);
    }

    public final void onTransformStarted() {
        // A transform start is handled exactly like a handle grab, so any change to prepareLayout
        // also changes what happens here.
        prepareLayout();
    }

    /**
     * A copy was asked for without a position (-1): it is placed as onDuplicate places a copy,
     * shifted from the source and kept inside the canvas.
     */
    public final void alignEntity(Layer entity) {
        // A null entity is ignored, because onDuplicate returns at once for null.
        onDuplicate(entity);
    }

    /** The delete handle removed the selected layer: the main panel comes back. */
    public final void onEntityDeleted() {
        // Panel 21 is the same panel that onEntityUnselected opens. The controls are refreshed
        // only after the panel switch has been requested.
        host.openPanel(21);
        StudioActivity.refreshControls(host);
    }

    /** The canvas redrew its effect picture: the canvas shows it. */
    public final void refresh() {
        // The invalidate happens on every call, so the redrawn effect picture is shown whether or
        // not an export is running.
        host.motionView.invalidate();
        if (host.isExporting) {
            // The export's render is done: the project is taken again with the layers' rendered pictures.
            host.isExporting = false;
            host.saveProject();
            host.isExporting = true;
            // saveProject only starts its writer thread, so the save may still be running when
            // this screen opens.
            new app.studio.listeners.BillingOwner(host).open();
        }
    }

    @Override
    public final void onSelectionChanged(boolean skipCanvasRefresh) {
        if (host.motionView == null) {
            return;
        }

        // The canvas refresh happens before the selection is read, so the layer read below is the
        // one the refreshed canvas reports.
        StudioActivity.refreshCanvas(host);
        Layer selectedEntity = host.motionView.getSelectedEntity();
        // The fragment checks in this branch are separate ifs, not else-ifs. Each one reads
        // host.currentFragment again, after an earlier block may already have opened another
        // panel.
        if (selectedEntity instanceof TextBitmapRenderer) {

            TextBitmapRenderer textBitmapLayer = (TextBitmapRenderer) selectedEntity;
            if (host.currentFragment instanceof TextEditFragment3) {
                // The open text editor is rebound only when the tap chose a different text
                // element. Choosing the same one leaves it as it is.
                if (textBitmapLayer != ((TextEditFragment3) host.currentFragment).currentTextElement) {
                    if (TextEditFragment3.currentInstance != null) {
                        TextEditFragment3.currentInstance.onElementSelected(textBitmapLayer);
                    }
                }
            }
            if (host.currentFragment instanceof ImageSettingsFragment) {
                ImageSettingsFragment fragment = (ImageSettingsFragment) host.currentFragment;
                // When the image panel is animatable, it is removed and showTab reopens with that
                // panel's selected tool name and panel 34. Otherwise only openPanel(34) is called,
                // and no tool name is carried over.
                if (fragment.isAnimatable()) {
                    FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(host.currentFragment);
                    // The removal is never added to the back stack, so Back does not bring the
                    // removed fragment back.
                    fragmentTransaction.disallowAddToBackStack();
                    fragmentTransaction.commit();
                    StudioActivity.showTab(host, fragment.getSelectedToolName(), 34);
                } else {
                    host.openPanel(34);
                }
            }

            if (host.currentFragment instanceof TextEditFragment2) {
                // The cast assumes that a TextBitmapRenderer's layer is always a LayerConfig.
                LayerConfig item = (LayerConfig) textBitmapLayer.layer;
                // Only an overridden config leaves this editor for panel 34. A plain one stays in
                // TextEditFragment2 with nothing rebound.
                if (item.overridden) {
                    host.openPanel(34);
                }
            }
            if (host.currentFragment instanceof SplitTextFragment) {

                // A different, non-overridden text layer is handed to the open split editor
                // through its static current instance. An overridden one goes to panel 34 instead.
                // Reselecting the same layer does nothing here.
                if (textBitmapLayer != ((SplitTextFragment) host.currentFragment).layer) {
                    LayerConfig item = (LayerConfig) textBitmapLayer.layer;
                    if (!item.overridden) {
                        if (SplitTextFragment.current != null) {
                            SplitTextFragment.current.setLayer(textBitmapLayer);
                        }
                    } else {
                        host.openPanel(34);
                    }
                }
            }

        } else if (selectedEntity instanceof BitmapLayer || selectedEntity instanceof BitmapSticker) {

            if (host.currentFragment instanceof ImageSettingsFragment) {

                // An open image panel is pointed at the new picture only when the selection
                // actually changed, and only when its static instance is set.
                if (selectedEntity != ((ImageSettingsFragment) host.currentFragment).selectedItem) {
                    if (ImageSettingsFragment.instance != null) {
                        ImageSettingsFragment.instance.setItem(selectedEntity);
                    }
                }
            }
            // A text editor that is open when a picture is chosen is removed. Its selected tool
            // name is then reopened through showTab with panel 14, so the user stays on the same
            // tool.
            if (host.currentFragment instanceof TextEditFragment3) {
                TextEditFragment3 textEditFragment = (TextEditFragment3) host.currentFragment;
                FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(host.currentFragment);
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();
                StudioActivity.showTab(host, textEditFragment.getSelectedToolName(), 14);

            }
            // These two text editors have no tool to carry over. They are removed and panel 14 is
            // opened fresh.
            if (host.currentFragment instanceof TextEditFragment2 || host.currentFragment instanceof SplitTextFragment) {
                FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(host.currentFragment);
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();
                host.openPanel(14);
            }
        } else if (selectedEntity instanceof TextSticker) {

            if (host.currentFragment instanceof TextEditFragment3) {
                if (selectedEntity != ((TextEditFragment3) host.currentFragment).currentTextElement) {

                    // Unlike the TextBitmapRenderer branch, this call does not check
                    // currentInstance for null first.
                    TextEditFragment3.currentInstance.onElementSelected((TextSticker) selectedEntity);
                }
            }

            if (host.currentFragment instanceof ImageSettingsFragment) {
                ImageSettingsFragment imageSettingsFragment = (ImageSettingsFragment) host.currentFragment;

                // Here showTab runs without removing the image panel first, unlike the
                // TextBitmapRenderer branch above.
                StudioActivity.showTab(host, imageSettingsFragment.getSelectedToolName(), 34);

            }

        } else if (selectedEntity instanceof TextLayer) {

            // Text layers are split by their model's gravity. Gravity 1 is bound to the
            // IconListFragment path and panel 36. Any other value is bound to the
            // FollowEditFragment path and panel 35.
            TextLayer textModel = (TextLayer) selectedEntity;
            if (host.currentFragment instanceof FollowEditFragment) {
                FollowEditFragment fragment = (FollowEditFragment) host.currentFragment;
                // The follow editor is rebound in place only for a different layer whose gravity
                // is not 1. That path returns, skipping both the fragment removal below and
                // restoreDefaultState.
                if (textModel != fragment.session) {

                    app.drawing.TextLayer item = (app.drawing.TextLayer) textModel.layer;
                    if (item.gravity != 1) {
                        FollowEditFragment.instance.bindSession(textModel);
                        return;
                    }

                }
            } else if (host.currentFragment instanceof IconListFragment) {
                if (textModel != ((IconListFragment) host.currentFragment).entity) {
                    app.drawing.TextLayer layer = (app.drawing.TextLayer) textModel.layer;
                    if (layer.gravity == 1) {
                        IconListFragment instance = IconListFragment.instance;
                        // The icon list is rebound by setting its entity, swapping the adapter's
                        // items for the layer's segments and reloading. The method then returns.
                        instance.entity = textModel;
                        FollowListAdapter iconAdapter = instance.iconAdapter;
                        iconAdapter.items = layer.segments;
                        iconAdapter.reload();

                        return;
                    }
                }

            }
            // This point is reached when nothing could be rebound in place, including when the
            // same layer was reselected. The current fragment is removed and a panel matching the
            // layer's gravity is opened.
            FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(host.currentFragment);
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
            // The canvas's dragged entity and label are cleared before the panel opens. The
            // double-tap and last-tab paths do the same.
            host.motionView.draggedEntity = null;
            host.motionView.label = null;
            app.drawing.TextLayer fontModel = (app.drawing.TextLayer) textModel.layer;
            host.openPanel(fontModel.gravity == 1 ? 36 : 35);

        } else if (selectedEntity instanceof ShapeLayer) {

            ShapeLayer selectedShape = (ShapeLayer) selectedEntity;

            if (host.currentFragment instanceof GeometryEditFragment) {
                // A different shape rebinds the open geometry editor and returns. Reselecting the
                // same shape, or having another fragment open, falls through to
                // restoreDefaultState without opening a panel.
                if (selectedShape != ((GeometryEditFragment) host.currentFragment).element) {
                    GeometryEditFragment.instance.setElement(selectedShape);
                    return;
                }
            }

        }

        // This is reached for every layer type with no early return, including a null selection or
        // a type that no branch matched.
        if (!skipCanvasRefresh)
            StudioActivity.restoreDefaultState(host);
    }

    @Override
    public final void saveProject() {
        if (host.motionView == null) {
            return;
        }

        if (host.isExporting) {
            return;
        }
        // Timeline times are updated before any layer's start and end times are read below.
        host.timeLineView.updateTimes();

        // A host selectedIndex of 2 is never written into the template, so the template keeps its
        // earlier value. That kept value then becomes the state's rotation a few lines below.
        if (host.selectedIndex != 2) {
            host.motionView.getSelectedTemplate().selectedIndex = host.selectedIndex;
        }

        // Snapshot the selected template and its visible layers into a project state
        Resources resources = host.resources;
        EditorState selectedParams = host.motionView.getSelectedTemplate();

        // Apart from the background and border, the template's values are assigned directly. For
        // example, layers is the template's own actions list, so the state and the template share
        // those objects.
        ProjectState convertedState = new ProjectState();
        convertedState.strokePaint = selectedParams.secondaryAdjust;
        convertedState.fillPaint = selectedParams.primaryAdjust;
        convertedState.title = selectedParams.title;
        convertedState.textContent = selectedParams.outputPath;
        convertedState.width = selectedParams.brightness;
        // A new background and a copied border are built, so later edits to the template do
        // not change the snapshot.
        convertedState.background = selectedParams.background != null ? new app.model.effect.BitmapLayer(selectedParams.background.x, selectedParams.background.y, selectedParams.background.visible) : null;
        BorderModel br = selectedParams.renderer;
        convertedState.alignment = br != null ? br.copy() : null;
        convertedState.outline = selectedParams.contrast;
        convertedState.padding = selectedParams.saturation;
        convertedState.opacity = selectedParams.fontSize;
        convertedState.rotation = selectedParams.selectedIndex;
        convertedState.gradient = selectedParams.currentGradient;
        convertedState.setTextStyle(selectedParams.sticker);
        convertedState.layers = selectedParams.actions;
        convertedState.locked = selectedParams.modified;
        convertedState.shapeName = selectedParams.cachedPath;
        convertedState.shadow = selectedParams.filterSettings;
        convertedState.animation = selectedParams.textAnimation;

        // styleName is set only when the template has a current image. In that case it is the
        // string form of the Pair's first element; otherwise styleName is left as ProjectState
        // starts it.
        if (selectedParams.currentImage != null) {

            convertedState.styleName = selectedParams.currentImage.first.toString();
        }

        // Only history entries marked ADD are saved; any other ChangeType is skipped. If the same
        // layer has two ADD entries, it is saved twice.
        for (Pair<Layer, ChangeType> layerStringPair : selectedParams.history) {

            if (layerStringPair.second == ChangeType.ADD) {
                Layer base = layerStringPair.first;
                // Hidden layers are left out of the snapshot completely.
                if (base.layer.visible) {
                    // The layer's span on the timeline (ms) is kept as its left and top, which the export and reopening read.
                    if (base.getInfo().endTime > base.getInfo().startTime) {
                        base.layer.left = base.getInfo().startTime;
                        base.layer.top = base.getInfo().endTime;
                    }
                    // The type checks below are separate ifs, so an entity that matches more than
                    // one type adds one item for each match.
                    if (base instanceof BitmapLayer) {
                        // The picture, its edited copy and its style, which reopening and the crop, cut-out and filter screens read.
                        BitmapLayer picture = (BitmapLayer) base;
                        // contentUri is joined with an empty string, so a null URI is saved as the
                        // text "null". A null cacheUri is saved as null. The layer model is
                        // duplicated before saving.
                        convertedState.addItem(new WidgetBuilder.RemoteImageItem(picture.colorAdjustment, picture.layerTransforms, picture.layerEffects, picture.contentUri + "",
                                picture.cacheUri != null ? picture.cacheUri.toString() : null, base.layer.duplicate(), null, null, 1f));
                    }

                    if (base instanceof TextBitmapRenderer) {
                        LayerConfig item = (LayerConfig) ((TextBitmapRenderer) base).layer;
                        // A shadow's fontInfo is moved into a separate EffectSpec key and then
                        // left out of the saved copy, whose copy() does not carry it, so the live
                        // model keeps it for later saves.
                        LayerModel f = item.transform.shadow;
                        EffectSpec key = null;
                        if (f != null) {
                            if (f.fontInfo != null) {
                                // The key is built only when the shadow and its fontInfo both
                                // exist. Otherwise the item carries a null key.
                                key = new EffectSpec(f.fontInfo.radius, f.fontInfo.color, f.fontInfo.offsetX, f.fontInfo.offsetY);
                            }
                        }

                        // Each field is copied into a new LayerConfig, and nested styles are
                        // cloned through copy(). The saved text element therefore does not share
                        // mutable style objects with the canvas entity.
                        LayerConfig convertedModel = item.copy();

                        convertedState.addItem(new WidgetBuilder.ImageViewItem(convertedModel, key));

                    }
                    if (base instanceof TextLayer) {
                        // Text layers are saved from a copy of their model, so later edits on the
                        // canvas do not reach the saved item.
                        app.drawing.TextLayer textLayerModel = ((app.drawing.TextLayer) ((TextLayer) base).layer).copy();
                        convertedState.addItem(new WidgetBuilder.TextLayerItem(textLayerModel));
                    }
                    if (base instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) base;
                        // The sticker's live layer and its spans are passed in as they are,
                        // without a copy.
                        convertedState.addItem(new WidgetBuilder.TextStickerItem((app.drawing.ShapeLayer) textSticker.layer, textSticker.spans));
                    }
                    if (base instanceof BitmapSticker) {
                        BitmapSticker bitmapSticker = (BitmapSticker) base;
                        // mode is read as a resource id. Resources.getResourceEntryName throws
                        // Resources.NotFoundException for an id that does not exist, and nothing
                        // in this method catches it.
                        String resourceEntryName = resources.getResourceEntryName(bitmapSticker.mode);
                        WidgetBuilder.ImageResource imageResource =
                                new WidgetBuilder.ImageResource(resourceEntryName, bitmapSticker.layer.duplicate());
                        convertedState.addItem(new WidgetBuilder.ImageStickerItem(imageResource, bitmapSticker.fillConfig, bitmapSticker.glowConfig, bitmapSticker.borderConfig));
                    }
                    if (base instanceof ShapeLayer) {
                        ShapeLayer shapeLayer = (ShapeLayer) base;
                        // The shape's style is passed as returned by getStyle; only its layer
                        // model is duplicated.
                        convertedState.addItem(new WidgetBuilder.ShapeItem(shapeLayer.getStyle(), shapeLayer.layer.duplicate()));
                    }
                }

            }
        }
        convertedState.extras = selectedParams.stickers;
        // From this line on, host.project and convertedState are the same object, so the border,
        // width and sprites set through host.project below all end up in this snapshot.
        host.project = convertedState;
        // The canvas border is stored as the reverse of MotionViewAsaloun.setBorder.
        PointerState borderStyle = host.motionView.getmBorder();
        // Every border value is copied field by field into a new ConstraintState, so the saved
        // border does not refer to the canvas's PointerState.
        WidgetBuilder.ConstraintState border = new WidgetBuilder.ConstraintState();
        border.enabled = borderStyle.pressed;
        border.pivotY = borderStyle.dragX;
        border.visible = borderStyle.active;
        border.alphaValue = borderStyle.x;
        border.elevation = borderStyle.pointerId;
        border.layer = borderStyle.alpha;
        border.gravity = borderStyle.action;
        border.scaleX = borderStyle.dragY;
        border.translationX = borderStyle.pressure;
        border.translationY = borderStyle.mode;
        border.scaleMode = borderStyle.index;
        border.rotation = borderStyle.offsetX;
        border.pivotX = borderStyle.offsetY;
        border.maxWidth = borderStyle.level;
        convertedState.spacing = border;
        // This replaces the width set from the template's brightness above. The saved width is
        // always the timeline's maximum time.
        host.project.width = host.timeLineView.getMaxTime();

        host.projectTitle = host.project.title;
        if (host.timeLineView.getEntityAudio() != null) {
            // Disabled audio clips are skipped and add nothing to audioSprites.
            for (UriImageItem sticker : host.timeLineView.getEntityAudio()) {

                if (!sticker.enabled) {
                    continue;
                }
                // Screen positions are turned into times by dividing by getSecond_in_screen() and
                // multiplying by 1000. With 100 there, a left edge at 250 gives 250 / 100 * 1000 =
                // 2500, and a right edge at 600 gives 6000.
                float minLeft = sticker.bounds.left / host.timeLineView.getSecond_in_screen() * 1000.0F;
                float maxright = sticker.bounds.right / host.timeLineView.getSecond_in_screen() * 1000.0F;
                // Rounded to the nearest whole number. For example, an end of 5000.4 and a start
                // of 1000 give a duration of 4000.
                int duration = Math.round(sticker.endTime - sticker.startTime);
                ProjectState project = host.project;
                Sprite sprite = new Sprite(sticker.uri.toString(),
                        sticker.minTime, sticker.startTime, sticker.endTime
                        , minLeft, maxright
                        , duration, sticker.cropOffset
                        , host.volume);
                // The list is created only when the first enabled clip is added.
                if (project.audioSprites == null) {
                    project.audioSprites = new ArrayList<>();
                }
                project.audioSprites.add(sprite);

            }

        }
        if (host.timeLineView.getEntityVideo() != null) {

            for (ClipThumbnailItem sticker : host.timeLineView.getEntityVideo()) {

                if (!sticker.enabled) {
                    continue;
                }
                float minLeft = sticker.bounds.left / host.timeLineView.getSecond_in_screen() * 1000.0F;
                float maxright = sticker.bounds.right / host.timeLineView.getSecond_in_screen() * 1000.0F;
                int duration = Math.round(sticker.endTime - sticker.startTime);
                // These values are the video entity's extent between its corner points, divided by
                // the canvas size. With points[0] at 100, points[2] at 500 and canvasWidth 1000,
                // hh is 0.4. With points[1] at 50, points[5] at 350 and canvasHeight 600, ww is
                // 0.5. The same single video entity is read for every clip, so every video sprite
                // gets the same geometry.
                float hh = (host.motionView.getVideoEntity().points[2] - host.motionView.getVideoEntity().points[0]) / host.motionView.getVideoEntity().canvasWidth;
                float ww = (host.motionView.getVideoEntity().points[5] - host.motionView.getVideoEntity().points[1]) / host.motionView.getVideoEntity().canvasHeight;
                float pivotX = host.motionView.getVideoEntity().layer.pivotX;
                float pivotY = host.motionView.getVideoEntity().layer.pivotY;
                // The top-left corner, as a fraction of the canvas. For example, points[0] of 100
                // on a 1000-wide canvas gives 0.1.
                float relativeLeft = host.motionView.getVideoEntity().points[0] / host.motionView.getVideoEntity().canvasWidth;
                float relativeTop = host.motionView.getVideoEntity().points[1] / host.motionView.getVideoEntity().canvasHeight;
                Sprite e = new Sprite(sticker.uri.toString(),
                        sticker.minLeft, sticker.startTime, sticker.endTime,
                        duration, minLeft, maxright,
                        pivotX, pivotY, relativeLeft, relativeTop,
                        hh, ww,
                        sticker.cropOffset, sticker.enabled2, sticker.duration);
                // Only the horizontal scale is stored; scaleY is not saved with the sprite.
                e.scale = host.motionView.getVideoEntity().layer.scaleX;
                ProjectState project = host.project;
                if (project.videoSprites == null) {
                    project.videoSprites = new ArrayList<>();
                }
                project.videoSprites.add(e);

            }

        }

        // The order of the timestamp depends on whether the app language is "ar". Locale.US keeps
        // the digits the same in either case.
        if (AppHolder.getLanguage(host.getApplicationContext()).equals("ar"))
            host.project.fontName = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        else
            host.project.fontName = new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.US).format(new Date());
        host.project.fontFamily = host.resources.getString(R.string.desing_not_save);
        try {

            // Each call starts its own thread, so two quick saves run independently of each other.
            // Any exception thrown while creating or starting the thread is swallowed, and the
            // method simply returns.
            DataSaveRunnable thread = new DataSaveRunnable(host, StudioActivity.CURRENT_WORK);
            new Thread(thread).start();

        } catch (Exception ignored) {

        }

    }

    @Override
    public final void onDuplicate(Layer entity) {
        if (entity == null) {
            return;
        }
        // Offset the copy by 5% of its size, moving it back when it would pass 94% of the canvas
        float width = entity.getWidth() * entity.layer.scaleX;
        float height = entity.getHeight() * entity.layer.scaleY;
        float x = entity.getOffsetX();
        float offsetX = width * 0.05F;
        float shiftedX = x + offsetX;
        float y = entity.getOffsetY();
        float offsetY = 0.05F * height;
        float shiftedY = y + offsetY;
        // Worked through on a 1000-wide canvas with an entity 200 wide at scale 1: the offset is
        // 10. At x 900, the shifted 910 is not past 940, so left is 910. At x 935, the shifted 945
        // is past 940, so left becomes 935 - 10 = 925. The vertical position follows the same
        // steps using the canvas height.
        float left = shiftedX > entity.getCanvasWidth() * 0.94F ? entity.getOffsetX() - offsetX : shiftedX;
        float top = shiftedY > entity.getCanvasHeight() * 0.94F ? entity.getOffsetY() - offsetY : shiftedY;
        float centerX = android.support.v4.media.ExtractedHelpers.minusScaledDifference(entity.getWidth(), width, 0.5F, left);
        float centerY = android.support.v4.media.ExtractedHelpers.minusScaledDifference(entity.getHeight(), height, 0.5F, top);
        // The helper's result is divided by the canvas size to give fractions. A centerX of 500 on
        // a 1000-wide canvas gives 0.5.
        float relativeX = centerX / entity.getCanvasWidth();
        float relativeY = centerY / entity.getCanvasHeight();
        if (entity instanceof TextBitmapRenderer || entity instanceof TextSticker) {
            host.textController.onPositionChanged(entity, relativeX, relativeY);
        }
        if (entity instanceof TextLayer) {
            StudioTextStyleListener controller = host.textLayerController;
            // The clone task is posted in both branches. When either fraction is exactly -1, the
            // host's listener first runs onDuplicate on the same entity before the task is posted.
            if (relativeX == -1.0F || relativeY == -1.0F) {
                EntityListener listener = host.entityListener;
                if (listener != null) {
                    listener.onDuplicate(entity);
                    // The task is posted to the canvas, so it runs later on the UI thread, after
                    // this method has finished.
                    host.motionView.post(new CloneLayerTask(controller, entity, relativeX, relativeY));
                }
            } else {
                host.motionView.post(new CloneLayerTask(controller, entity, relativeX, relativeY));
            }
        }
        if (entity instanceof BitmapLayer || entity instanceof BitmapSticker || entity instanceof ShapeLayer) {
            host.imageController.moveItem(entity, relativeX, relativeY);
        }
        // This runs for any non-null entity, including one that matched no branch above.
        StudioActivity.refreshCanvas(host);
    }

    @Override
    public final void onEntityUnselected() {
        // Panel 21 opens, the layer options are hidden, and the selection is cleared. Then the
        // timeline's highlighted item is dropped and the timeline is redrawn, even when nothing
        // was highlighted.
        host.openPanel(21);
        StudioActivity.hideLayerOptions(host);
        StudioActivity.clearSelection(host);
        TimeLineView timeLine = host.timeLineView;
        StickerItem selectedItem = timeLine.selectedEntity;
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            timeLine.selectedEntity = null;
        }
        host.timeLineView.invalidate();
    }

    @Override
    public final void onEntitySelected(Layer entity) {
        StudioActivity.prepareSelection(host);
        TimeLineView timeLine = host.timeLineView;
        StickerItem item = entity.timelineItem;
        StickerItem selectedItem = timeLine.selectedEntity;
        // The timeline is touched only when its highlight has to move. The old item is deselected
        // and the new one selected, and either may be null. Then the timeline is redrawn once.
        if (selectedItem != item) {
            if (selectedItem != null) {
                selectedItem.setSelected(false);
            }
            if (item != null) {
                item.setSelected(true);
            }
            timeLine.selectedEntity = item;
            timeLine.invalidate();
        }
        host.updateEditorState();
        if (entity instanceof TextBitmapRenderer) {
            TextBitmapRenderer textBitmapLayer = (TextBitmapRenderer) entity;
            if (host.currentFragment instanceof TextEditFragment3) {
                if (textBitmapLayer != ((TextEditFragment3) host.currentFragment).currentTextElement) {
                    if (TextEditFragment3.currentInstance != null) {
                        TextEditFragment3.currentInstance.onElementSelected(textBitmapLayer);
                    }
                }
            }
            if (host.currentFragment instanceof ImageSettingsFragment) {
                ImageSettingsFragment fragment = (ImageSettingsFragment) host.currentFragment;
                if (fragment.isAnimatable()) {
                    FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(host.currentFragment);
                    fragmentTransaction.disallowAddToBackStack();
                    fragmentTransaction.commit();
                    StudioActivity.showTab(host, fragment.getSelectedToolName(), 34);
                } else {
                    host.openPanel(34);
                }
            }
            if (host.currentFragment instanceof TextEditFragment2) {
                LayerConfig item2 = (LayerConfig) textBitmapLayer.layer;
                if (item2.overridden) {
                    host.openPanel(34);
                }
            }
            if (host.currentFragment instanceof SplitTextFragment) {
                if (textBitmapLayer != ((SplitTextFragment) host.currentFragment).layer) {
                    LayerConfig item2 = (LayerConfig) textBitmapLayer.layer;
                    if (!item2.overridden) {
                        if (SplitTextFragment.current != null) {
                            SplitTextFragment.current.setLayer(textBitmapLayer);
                        }
                    } else {
                        host.openPanel(34);
                    }
                }
            }
        } else if (entity instanceof BitmapEffectLayer) {
            host.openPanel(41);
        } else if (entity instanceof BitmapLayer || entity instanceof BitmapSticker) {
            if (host.currentFragment instanceof ImageSettingsFragment) {
                if (entity != ((ImageSettingsFragment) host.currentFragment).selectedItem) {
                    if (ImageSettingsFragment.instance != null) {
                        ImageSettingsFragment.instance.setItem(entity);
                    }
                }
            }
            if (host.currentFragment instanceof TextEditFragment3) {
                TextEditFragment3 textEditFragment = (TextEditFragment3) host.currentFragment;
                FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(host.currentFragment);
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();
                StudioActivity.showTab(host, textEditFragment.getSelectedToolName(), 14);
            }
            // Only the two plain text editors are swapped for panel 14. With any other fragment
            // open, including the text editor just removed above, the method ends here.
            if (!(host.currentFragment instanceof TextEditFragment2) && !(host.currentFragment instanceof SplitTextFragment)) {
                return;
            }
            FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(host.currentFragment);
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
            host.openPanel(14);
        } else if (entity instanceof TextSticker) {
            if (host.currentFragment instanceof TextEditFragment3) {
                if (entity != ((TextEditFragment3) host.currentFragment).currentTextElement) {
                    TextEditFragment3.currentInstance.onElementSelected((TextSticker) entity);
                }
            }
            if (host.currentFragment instanceof ImageSettingsFragment) {
                ImageSettingsFragment imageSettingsFragment = (ImageSettingsFragment) host.currentFragment;
                StudioActivity.showTab(host, imageSettingsFragment.getSelectedToolName(), 34);
            }
        } else if (entity instanceof TextLayer) {
            // Unlike onSelectionChanged, this branch does not remove the current fragment or clear
            // the drag state before opening panel 36 or 35.
            TextLayer textModel = (TextLayer) entity;
            if (host.currentFragment instanceof FollowEditFragment) {
                FollowEditFragment fragment = (FollowEditFragment) host.currentFragment;
                if (textModel != fragment.session) {
                    app.drawing.TextLayer item2 = (app.drawing.TextLayer) textModel.layer;
                    if (item2.gravity != 1) {
                        FollowEditFragment.instance.bindSession(textModel);
                        return;
                    }
                }
            } else if (host.currentFragment instanceof IconListFragment) {
                if (textModel != ((IconListFragment) host.currentFragment).entity) {
                    app.drawing.TextLayer layer = (app.drawing.TextLayer) textModel.layer;
                    if (layer.gravity == 1) {
                        IconListFragment instance = IconListFragment.instance;
                        instance.entity = textModel;
                        FollowListAdapter iconAdapter = instance.iconAdapter;
                        iconAdapter.items = layer.segments;
                        iconAdapter.reload();
                        return;
                    }
                }
            }
            app.drawing.TextLayer fontModel = (app.drawing.TextLayer) textModel.layer;
            host.openPanel(fontModel.gravity == 1 ? 36 : 35);
        } else if (entity instanceof ShapeLayer) {
            ShapeLayer selectedShape = (ShapeLayer) entity;
            // A different shape rebinds the open geometry editor in place. In every other case
            // panel 15 opens, even when the same shape is reselected.
            if (host.currentFragment instanceof GeometryEditFragment) {
                if (selectedShape != ((GeometryEditFragment) host.currentFragment).element) {
                    GeometryEditFragment.instance.setElement(selectedShape);
                    return;
                }
            }
            host.openPanel(15);
        }
    }

    @Override
    public final void onColorPicked(EditorHost callback, int color, Layer entity) {
        try {
            // Follow-text colors need both a follow-edit callback and a TextLayer. Each mode calls
            // a different font setter on the text-layer controller; the glow mode only updates the
            // open glow panel.
            if (callback instanceof FollowEditFragment.FollowEditHost && entity instanceof TextLayer) {
                if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.TEXT_FOLLOW) {
                    host.textLayerController.setTextFont(color);
                }
                if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.ICON_FOLLOW) {
                    host.textLayerController.setBothFonts(color);
                }
                if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.BG_FOLLOW) {
                    host.textLayerController.setSecondaryFont(color);
                }
                if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.GLOW_SHADOW) {
                    OutlineFragment glowFragment = OutlineFragment.instance;
                    if (glowFragment != null) {
                        glowFragment.applyColor(StudioUtils.toArgbHex(color));
                    }
                }
            }
            if (callback instanceof StudioListener) {
                ((StudioListener) callback).applySolidColor(color);
                ColorFragment textColorFragment = ColorFragment.instance;
                if (textColorFragment != null) {
                    textColorFragment.setColor(StudioUtils.toArgbHex(color));
                }
            }
            // A gradient whose two ends are the same hex value draws as a single solid color.
            if (callback instanceof StudioTabFragment.StudioListener) {
                ((StudioTabFragment.StudioListener) callback).onGradientChanged(new GradientSpec(StudioUtils.toArgbHex(color), StudioUtils.toArgbHex(color)));
                ColorFragment backgroundColorFragment = ColorFragment.instance;
                if (backgroundColorFragment != null) {
                    backgroundColorFragment.setColor(StudioUtils.toArgbHex(color));
                }
            }
            if (callback instanceof LayerItemContract) {
                // The border color is applied only when the border panel is open and the picker is
                // in INNER_BORDER mode. In any other mode this callback does nothing here.
                if (BorderFragment.instance != null && host.motionView.getPickerColorEntity().getColorSpec() == FillMode.INNER_BORDER) {
                    BorderFragment.instance.applyColor(color);
                }
            }
            if (callback instanceof TextEditFragment3.TextEditListener) {
                if (entity instanceof TextBitmapRenderer) {
                    TextBitmapRenderer textBitmapLayer = (TextBitmapRenderer) entity;
                    // change starts as COLOR_TEXT for FILL and as null otherwise, and each later
                    // mode that matches overwrites it. GLOW_SHADOW and HIGHLIGHT set no change, so
                    // onActionChanged can receive null.
                    ChangeType change;
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.FILL) {
                        textBitmapLayer.applyColor(host, StudioUtils.toArgbHex(color));
                        ColorFragment2 fillColorFragment = ColorFragment2.instance;
                        if (fillColorFragment != null) {
                            fillColorFragment.refreshSelectedColor();
                        }
                        change = ChangeType.COLOR_TEXT;
                    } else {
                        change = null;
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.GLOW_SHADOW) {
                        OutlineFragment glowFragment = OutlineFragment.instance;
                        if (glowFragment != null) {
                            glowFragment.applyColor(StudioUtils.toArgbHex(color));
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.TACHKIL) {
                        textBitmapLayer.getTextModel().setTag(color);
                        change = ChangeType.COLOR_TACHKIL;
                        TachkilColorFragment2 tashkilColorFragment = TachkilColorFragment2.instance;
                        if (tashkilColorFragment != null) {
                            tashkilColorFragment.setSelectedColor(StudioUtils.toArgbHex(color));
                        }
                        TachkilColorFragment tashkilFragment = TachkilColorFragment.instance;
                        if (tashkilFragment != null) {
                            tashkilFragment.setSelectedColor(StudioUtils.toArgbHex(color));
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.OUTLINE) {
                        String hex = StudioUtils.toArgbHex(color);
                        textBitmapLayer.getTextModel().transform.stroke.setColor(new GradientSpec(hex, hex));
                        OutlineFragment4 outlineFragment = OutlineFragment4.instance;
                        if (outlineFragment != null) {
                            RoundRectView preview = outlineFragment.colorHint;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                        change = ChangeType.COLOR_OUTLINE_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.BACKGROUND_TEXT_FILL) {
                        String hex = StudioUtils.toArgbHex(color);
                        LayerModel background;
                        // Only the first run is inspected. With no runs at all, the color goes to
                        // the shadow's start and end colors, exactly as in the -3 case.
                        if (textBitmapLayer.getRuns().size() > 0) {
                            // Type -3 elements take the color from the text background instead
                            if (((ElementModel) textBitmapLayer.getRuns().get(0)).kind != -3) {
                                ((ElementModel) textBitmapLayer.getRuns().get(0)).startTime = color;
                            } else {
                                textBitmapLayer.getTextModel().transform.shadow.getShadowInfo().setStartColor(hex);
                                background = textBitmapLayer.getTextModel().transform.shadow;
                                background.getShadowInfo().setEndColor(hex);
                            }
                        } else {
                            textBitmapLayer.getTextModel().transform.shadow.getShadowInfo().setStartColor(hex);
                            background = textBitmapLayer.getTextModel().transform.shadow;
                            background.getShadowInfo().setEndColor(hex);
                        }
                        BackgroundTextFragment textBackgroundFragment = BackgroundTextFragment.instance;
                        if (textBackgroundFragment != null) {
                            RoundRectView fillPreview = textBackgroundFragment.fillColorHint;
                            if (fillPreview != null) {
                                fillPreview.setColor(hex);
                            }
                        }
                        change = ChangeType.BG_TEXT;
                    }
                    // Highlight applies only while a run is active, that is, while
                    // getActiveRunIndex(false) is not -1. Otherwise the color is dropped for this
                    // mode.
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.HIGHLIGHT && textBitmapLayer.getActiveRunIndex(false) != -1) {
                        textBitmapLayer.setBackgroundColor(color);
                        HighlightFragment highlightFragment = HighlightFragment.instance;
                        if (highlightFragment != null) {
                            highlightFragment.setHighlightColor(color);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.BACKGROUND_TEXT_OUTLINE) {
                        String hex = StudioUtils.toArgbHex(color);
                        textBitmapLayer.getTextModel().transform.shadow.getStyleInfo().setColor(new GradientSpec(hex, hex));
                        BackgroundTextFragment textBackgroundFragment = BackgroundTextFragment.instance;
                        if (textBackgroundFragment != null) {
                            RoundRectView outlinePreview = textBackgroundFragment.outlineColorHint;
                            if (outlinePreview != null) {
                                outlinePreview.setColor(hex);
                            }
                        }
                        change = ChangeType.BG_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.SHADOW) {
                        String hex = StudioUtils.toArgbHex(color);
                        textBitmapLayer.getTextModel().getShadow().setColor(new GradientSpec(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            // The preview reads the color back from entity.layer's shadow, not
                            // from the value just set through getTextModel().
                            GradientSpec shadowColor = entity.layer.getShadow().getColor();
                            RoundRectView preview = shadowFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(shadowColor);
                            }
                        }
                        change = ChangeType.SHADOW_TEXT;
                    }
                    // The two Quran modes only update the open icon panel. They still report
                    // COLOR_TEXT even though the layer itself is not changed here.
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.ICON_QURAN) {
                        IconQuranFragment iconQuranFragment = IconQuranFragment.instance;
                        if (iconQuranFragment != null) {
                            iconQuranFragment.setIconColor(StudioUtils.toArgbHex(color));
                        }
                        change = ChangeType.COLOR_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.NUMBER_QURAN) {
                        IconQuranFragment iconQuranFragment = IconQuranFragment.instance;
                        if (iconQuranFragment != null) {
                            iconQuranFragment.setNumberColor(StudioUtils.toArgbHex(color));
                        }
                        change = ChangeType.COLOR_TEXT;
                    }
                    // The bitmap is redrawn before the listener is told about the change, so the
                    // listener sees the new look.
                    textBitmapLayer.refresh();
                    ((TextEditFragment3.TextEditListener) callback).onActionChanged(textBitmapLayer, change);
                }
                if (entity instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) entity;
                    ChangeType change;
                    // The sticker branch has no glow, tachkil, highlight or Quran modes. In those
                    // modes change stays null and the listener is still called.
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.FILL) {
                        String hex = StudioUtils.toArgbHex(color);
                        ((app.drawing.ShapeLayer) textSticker.layer).textStyle.color = new GradientSpec(hex);
                        ColorFragment2 fillColorFragment = ColorFragment2.instance;
                        if (fillColorFragment != null) {
                            fillColorFragment.refreshSelectedColor();
                        }
                        change = ChangeType.COLOR_TEXT;
                    } else {
                        change = null;
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.OUTLINE) {
                        String hex = StudioUtils.toArgbHex(color);
                        ((app.drawing.ShapeLayer) textSticker.layer).textStyle.stroke.setColor(new GradientSpec(hex, hex));
                        OutlineFragment4 outlineFragment = OutlineFragment4.instance;
                        if (outlineFragment != null) {
                            RoundRectView preview = outlineFragment.colorHint;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                        change = ChangeType.COLOR_OUTLINE_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.BACKGROUND_TEXT_FILL) {
                        String hex = StudioUtils.toArgbHex(color);
                        ((app.drawing.ShapeLayer) textSticker.layer).textStyle.shadow.setShadowInfo(new GradientSpec(hex, hex));
                        BackgroundTextFragment textBackgroundFragment = BackgroundTextFragment.instance;
                        if (textBackgroundFragment != null) {
                            RoundRectView fillPreview = textBackgroundFragment.fillColorHint;
                            if (fillPreview != null) {
                                fillPreview.setColor(hex);
                            }
                        }
                        change = ChangeType.BG_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.BACKGROUND_TEXT_OUTLINE) {
                        String hex = StudioUtils.toArgbHex(color);
                        ((app.drawing.ShapeLayer) textSticker.layer).textStyle.shadow.getStyleInfo().setColor(new GradientSpec(hex, hex));
                        BackgroundTextFragment textBackgroundFragment = BackgroundTextFragment.instance;
                        if (textBackgroundFragment != null) {
                            RoundRectView outlinePreview = textBackgroundFragment.outlineColorHint;
                            if (outlinePreview != null) {
                                outlinePreview.setColor(hex);
                            }
                        }
                        change = ChangeType.BG_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.SHADOW) {
                        String hex = StudioUtils.toArgbHex(color);
                        textSticker.layer.getShadow().setColor(new GradientSpec(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            GradientSpec shadowColor = entity.layer.getShadow().getColor();
                            RoundRectView preview = shadowFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(shadowColor);
                            }
                        }
                        change = ChangeType.SHADOW_TEXT;
                    }
                    textSticker.renderBitmap();
                    ((TextEditFragment3.TextEditListener) callback).onActionChanged(textSticker, change);
                }
            }
            if (callback instanceof ImageSettingsFragment.EditorCallback) {
                if (entity instanceof BitmapSticker) {
                    BitmapSticker bitmapSticker = (BitmapSticker) entity;
                    String hex = StudioUtils.toArgbHex(color);
                    // INNER_SHADOW only updates the open inner-shadow panel's color; the sticker
                    // itself is not changed here.
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.INNER_SHADOW) {
                        OutlineFragment2 innerShadowFragment = OutlineFragment2.instance;
                        if (innerShadowFragment != null) {
                            innerShadowFragment.applyColor(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.FILL) {
                        bitmapSticker.getFillConfig().getShape().gradient = new GradientSpec(hex, hex);
                        GradientColorFragment imageFillFragment = GradientColorFragment.instance;
                        if (imageFillFragment != null) {
                            imageFillFragment.setColorText(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.SHADOW) {
                        entity.layer.getShadow().setColor(new GradientSpec(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            GradientSpec shadowColor = entity.layer.getShadow().getColor();
                            RoundRectView preview = shadowFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(shadowColor);
                            }
                        }
                    }
                    // OUTLINE and BORDER_IMAGE are an if/else-if pair, but the mode can match only
                    // one of them anyway.
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.OUTLINE) {
                        bitmapSticker.getGlowConfig().setColor(new GradientSpec(hex, hex));
                        OutlineFragment3 imageOutlineFragment = OutlineFragment3.current;
                        if (imageOutlineFragment != null) {
                            RoundRectView preview = imageOutlineFragment.hint_color_outline;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                    } else if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.BORDER_IMAGE) {
                        bitmapSticker.getBorderConfig().gradient = new GradientSpec(hex, hex);
                        BorderImageFragment imageBorderFragment = BorderImageFragment.instance;
                        if (imageBorderFragment != null) {
                            RoundRectView preview = imageBorderFragment.colorHintView;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                    }
                    // Posted to the canvas, so the task runs only after this method has returned,
                    // and so after the markChanged call below.
                    host.motionView.post(new OverlayApplyTask(this, bitmapSticker, callback));
                }
                if (entity instanceof BitmapLayer) {
                    String hex = StudioUtils.toArgbHex(color);
                    BitmapLayer bitmapLayer = (BitmapLayer) entity;
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.TINT_COLOR_IMG) {
                        ColorPickerFragment tintFragment = ColorPickerFragment.instance;
                        if (tintFragment != null) {
                            tintFragment.updateColorHint(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.INNER_SHADOW) {
                        OutlineFragment2 innerShadowFragment = OutlineFragment2.instance;
                        if (innerShadowFragment != null) {
                            innerShadowFragment.applyColor(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.GLOW_SHADOW) {
                        OutlineFragment glowFragment = OutlineFragment.instance;
                        if (glowFragment != null) {
                            glowFragment.applyColor(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.GRADIENT_IMG) {
                        OutlineGradientFragment gradientColorFragment = OutlineGradientFragment.instance;
                        if (gradientColorFragment != null) {
                            gradientColorFragment.setOutlineColor(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.FILL) {
                        // In FILL mode the int color is stored in the color adjustment's
                        // opacityOverride, and the tint panel shows its hex.
                        bitmapLayer.getColorAdjustment().opacityOverride = color;
                        ColorPickerFragment tintFragment = ColorPickerFragment.instance;
                        if (tintFragment != null) {
                            tintFragment.updateColorHint(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.OUTLINE) {
                        bitmapLayer.getShadow().setColor(new GradientSpec(hex));
                        OutlineFragment3 imageOutlineFragment = OutlineFragment3.current;
                        if (imageOutlineFragment != null) {
                            RoundRectView preview = imageOutlineFragment.hint_color_outline;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                    } else if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.BORDER_IMAGE) {
                        bitmapLayer.getBorder().gradient = new GradientSpec(hex);
                        BorderImageFragment imageBorderFragment = BorderImageFragment.instance;
                        if (imageBorderFragment != null) {
                            RoundRectView preview = imageBorderFragment.colorHintView;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.SHADOW) {
                        entity.layer.getShadow().setColor(new GradientSpec(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            GradientSpec shadowColor = entity.layer.getShadow().getColor();
                            RoundRectView preview = shadowFragment.colorPreview;
                            if (preview != null) {
                                preview.setColor(shadowColor);
                            }
                        }
                    }
                    // Like the sticker task, this runs later on the UI thread, after the rest of
                    // this method.
                    host.motionView.post(new StickerApplyTask(this, bitmapLayer, callback));
                }
            }
            if (callback instanceof GeometryEditFragment.EditListener && entity instanceof ShapeLayer) {
                ShapeLayer shapeLayer = (ShapeLayer) entity;
                String hex = StudioUtils.toArgbHex(color);
                if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.GLOW_SHADOW) {
                    OutlineFragment glowFragment = OutlineFragment.instance;
                    if (glowFragment != null) {
                        glowFragment.applyColor(hex);
                    }
                }
                if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.FILL) {
                    // The color is applied to the shape only when it has a shape part. The fill
                    // panel is updated either way.
                    if (shapeLayer.getStyle().getShape() != null) {
                        shapeLayer.getStyle().getShape().gradient = new GradientSpec(hex);
                    }
                    FillColorFragment shapeFillFragment = FillColorFragment.instance;
                    if (shapeFillFragment != null) {
                        shapeFillFragment.applyColor(hex);
                    }
                }
                if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.SHADOW) {
                    entity.layer.getShadow().setColor(new GradientSpec(hex));
                    ShadowFragment shadowFragment = ShadowFragment.instance;
                    if (shadowFragment != null) {
                        GradientSpec shadowColor = entity.layer.getShadow().getColor();
                        RoundRectView preview = shadowFragment.colorPreview;
                        if (preview != null) {
                            preview.setColor(shadowColor);
                        }
                    }
                }
                if (host.motionView.getPickerColorEntity().getColorSpec() == FillMode.OUTLINE) {
                    if (shapeLayer.getStyle().getStyle() != null) {
                        shapeLayer.getStyle().getStyle().color = new GradientSpec(hex, hex);
                    }
                    OutlineColorFragment shapeOutlineFragment = OutlineColorFragment.instance;
                    if (shapeOutlineFragment != null) {
                        shapeOutlineFragment.applyColor(hex);
                    }
                }
                ((GeometryEditFragment.EditListener) callback).onAnimationChanged(shapeLayer, ChangeType.LAYER);
                host.motionView.invalidate();
            }
            // The second condition checks the host's stored color callback, not the callback
            // passed in. Shape and follow-text colors mark the project changed only when that
            // stored callback is an image editor callback.
            if (callback instanceof TextEditFragment3.TextEditListener || StudioActivity.getColorCallback(host) instanceof ImageSettingsFragment.EditorCallback) {
                StudioActivity.markChanged(host);
            }
        } catch (Exception e) {
            // The exception is printed and dropped, so the caller never learns that the color was
            // only partly applied.
            e.printStackTrace();
        }
    }

    @Override
    public final void onEntityDoubleTap(Layer entity) {
        if (entity instanceof TextBitmapRenderer) {
            Layer textEntity = (TextBitmapRenderer) entity;
            if (host.motionView.getLastEntitySelect() == textEntity) {
                StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 34);
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
                return;
            }
            if (host.currentFragment instanceof TextEditFragment3) {
                if (textEntity != ((TextEditFragment3) host.currentFragment).currentTextElement) {
                    TextEditFragment3 textEditFragment = TextEditFragment3.currentInstance;
                    if (textEditFragment != null) {
                        textEditFragment.onElementSelected(textEntity);
                    }
                }
                // While the text editor is open, a double tap never opens a panel: it rebinds to a
                // different element or does nothing.
                return;
            }
            // The drag state is cleared only for configs that are not overridden. An overridden
            // one keeps its dragged entity and label while panel 34 opens.
            if (!((LayerConfig) textEntity.layer).overridden) {
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
            }
            host.openPanel(34);
        } else if (entity instanceof BitmapEffectLayer) {
            host.openPanel(41);
        } else if (entity instanceof BitmapLayer || entity instanceof BitmapSticker) {
            if (host.motionView.getLastEntitySelect() == entity) {
                StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 14);
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
                return;
            }
            // The image panel is rebound only when its static instance exists. If it does not, the
            // method falls through to openPanel(14).
            if (host.currentFragment instanceof ImageSettingsFragment && entity != ((ImageSettingsFragment) host.currentFragment).selectedItem) {
                ImageSettingsFragment imageSettingsFragment = ImageSettingsFragment.instance;
                if (imageSettingsFragment != null) {
                    imageSettingsFragment.setItem(entity);
                    return;
                }
            }
            host.openPanel(14);
        } else if (entity instanceof EffectLayer) {
            host.openPanel(4);
        } else if (entity instanceof TextSticker) {
            if (host.motionView.getLastEntitySelect() == entity) {
                StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 34);
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
                return;
            }
            if (host.currentFragment instanceof TextEditFragment3) {
                TextSticker textSticker = (TextSticker) entity;
                // This branch compares against currentElement, while the other handlers compare
                // against currentTextElement.
                if (textSticker != ((TextEditFragment3) host.currentFragment).currentElement) {
                    TextEditFragment3.currentInstance.onElementSelected(textSticker);
                    return;
                }
            }
            host.openPanel(34);
        } else if (entity instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) entity;
            if (host.motionView.getLastEntitySelect() == textLayer) {
                if (((app.drawing.TextLayer) textLayer.layer).gravity == 1) {
                    StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 36);
                } else {
                    StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 35);
                }
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
                return;
            }
            if (host.currentFragment instanceof FollowEditFragment) {
                // While the follow editor is open, the method always returns. It rebinds only to a
                // different layer whose gravity is not 1, and a gravity-1 layer does not switch
                // the panel.
                if (textLayer != ((FollowEditFragment) host.currentFragment).session && ((app.drawing.TextLayer) textLayer.layer).gravity != 1) {
                    FollowEditFragment.instance.bindSession(textLayer);
                }
                return;
            }
            if (host.currentFragment instanceof IconListFragment) {
                // While the icon list is open, the method also always returns, updating the list
                // only for a different gravity-1 layer.
                if (textLayer != ((IconListFragment) host.currentFragment).entity) {
                    app.drawing.TextLayer layer = (app.drawing.TextLayer) textLayer.layer;
                    if (layer.gravity == 1) {
                        IconListFragment instance = IconListFragment.instance;
                        instance.entity = textLayer;
                        FollowListAdapter iconAdapter = instance.iconAdapter;
                        iconAdapter.items = layer.segments;
                        iconAdapter.reload();
                    }
                }
                return;
            }
            if (((app.drawing.TextLayer) textLayer.layer).gravity == 1) {
                host.openPanel(36);
                return;
            }
            host.openPanel(35);
        } else if (entity instanceof ShapeLayer) {
            if (host.motionView.getLastEntitySelect() == entity) {
                StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 15);
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
                return;
            }
            if (host.currentFragment instanceof GeometryEditFragment && entity != ((GeometryEditFragment) host.currentFragment).element) {
                GeometryEditFragment geometryEditFragment = GeometryEditFragment.instance;
                if (geometryEditFragment != null) {
                    geometryEditFragment.setElement(entity);
                    return;
                }
            }
            host.openPanel(15);
        }
    }

    @Override
    public final void onEntityScaled() {
        // The scale after a scaling gesture is stored as the size editor's new starting scale.
        // This happens only while both the image settings and size editors exist and the size
        // editor has a layer. For example, after scaling to 1.5 by 0.8, initialScaleX becomes 1.5
        // and initialScaleY 0.8.
        ImageSettingsFragment imageSettingsFragment = ImageSettingsFragment.instance;
        if (imageSettingsFragment != null) {
            ImageEditFragment sizeFragment = ImageEditFragment.instance;
            if (sizeFragment != null) {
                Layer sizeEntity = sizeFragment.layer;
                if (sizeEntity != null) {
                    sizeFragment.initialScaleX = sizeEntity.layer.scaleX;
                    sizeFragment.initialScaleY = sizeFragment.layer.layer.scaleY;
                }
            }
        }
    }

    @Override
    public final void onEntityReleased() {
        // All handling of the release is left to the host.
        host.handleEntityReleased();
    }

    @Override
    public final void onEntityMoved() {
        // No action needed.
    }

    @Override
    public final void onColorPickerClosed() {
        // The color picker panel is refreshed only if an instance of it exists. Closing the picker
        // with no panel open does nothing.
        ColorPickerFragment colorPickerFragment = ColorPickerFragment.instance;
        if (colorPickerFragment != null) {
            colorPickerFragment.refresh();
        }
    }

}
