package zendenex.asaloun.quranvideoeditinh;

import android.content.res.Resources;
import android.util.Pair;

import androidx.fragment.app.FragmentManager;

import adapters.IconAdapter;
import borders.InnerBorderFragment;
import entities.BitmapLayer;
import sticker.BitmapSticker;
import entities.Layer;
import entities.OverlayLayer;
import entities.ShapeLayer;
import sticker.TextBitmapRenderer;
import entities.TextLayer;
import sticker.TextSticker;
import entities.VideoLayer;
import app.drawing.LayerConfig;
import layers.TextLayerModel;
import layers.TextStickerModel;
import app.drawing.TextStyle;
import app.sprite.Sprite;
import models.BackgroundInfo;
import app.model.effect.BorderModel;
import models.ColorModel;
import app.model.effect.EditorState;
import app.model.effect.ElementModel;
import app.model.effect.LayerModel;
import app.model.effect.NormalizedRect;
import app.model.effect.ProjectState;
import app.model.effect.ShadowModel;
import tasks.SaveProjectTask;
import app.studio.editor.FollowEditFragment;
import app.studio.editor.IconListFragment;
import app.sticker.ClipThumbnailItem;
import app.sticker.StickerItem;
import timeline.TimelineItem;
import tools.BackgroundColorFragment;
import tools.BackgroundFragment;
import tools.BorderPickerListener;
import app.editor.ColorPickerFragment;
import app.editor.FillColorFragment;
import app.editor.GeometryEditFragment;
import tools.GlowFragment;
import app.editor.GradientColorFragment;
import app.editor.HighlightFragment;
import app.editor.IconQuranFragment;
import tools.ImageBorderFragment;
import tools.ImageFillFragment;
import tools.ImageOutlineFragment;
import app.editor.ImageSettingsFragment;
import tools.InnerShadowFragment;
import app.editor.OutlineFragment;
import app.editor.ShadowFragment;
import tools.ShapeFillFragment;
import tools.ShapeOutlineFragment;
import tools.SizeFragment;
import app.editor.SplitTextFragment;
import tools.TashkilColorFragment;
import tools.TashkilFragment;
import tools.TextBackgroundFragment;
import tools.TextColorFragment;
import app.editor.TextEditFragment2;
import app.editor.TextEditFragment3;
import tools.TintFragment;
import history.ChangeType;
import types.ColorTarget;
import app.colorpick.AppHolder;
import utils.ColorCallback;
import utils.ColorUtils;
import app.colorpick.WidgetBuilder;

import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.widgets.MotionViewAsaloun;
import zendenex.asaloun.quranvideoeditinh.widgets.TimeLineView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class EntityListener implements MotionViewAsaloun.EditListener {

    private final StudioActivity host;

    public EntityListener(StudioActivity host) {
        this.host = host;
    }

    /**
     * Reacts to a change of the selected entity on the canvas by retargeting whichever editor
     * panel is open, so the panel edits the new entity instead of the old one. It returns at once
     * when the canvas view is not there yet.
     */
    @Override
    public final void onSelectionChanged(boolean skipCanvasRefresh) {
        if (host.motionView == null) {
            return;
        }

        // The canvas is refreshed before the selection is read, so the branches below work on the
        // entity that is selected after the refresh.
        StudioActivity.refreshCanvas(host);
        Layer selectedEntity = host.motionView.getSelectedEntity();
        // Each branch below handles one entity type. Within a branch, a panel that already edits
        // that type is pointed at the new entity. A panel for another type is removed and the
        // matching tool opens.
        if (selectedEntity instanceof TextBitmapRenderer) {

            TextBitmapRenderer textBitmapLayer = (TextBitmapRenderer) selectedEntity;
            if (host.currentFragment instanceof TextEditFragment3) {
                // The panel is updated only when a different element was picked. Reselecting the
                // same element leaves the panel's state as it is.
                if (textBitmapLayer != ((TextEditFragment3) host.currentFragment).currentTextElement) {
                    if (TextEditFragment3.currentInstance != null) {
                        TextEditFragment3.currentInstance.onElementSelected(textBitmapLayer);
                    }
                }
            }
            if (host.currentFragment instanceof ImageSettingsFragment) {
                ImageSettingsFragment fragment = (ImageSettingsFragment) host.currentFragment;
                // An animatable image panel is removed first, and the text tab (34) opens on the
                // tool name the image panel had selected. A non-animatable panel just opens tool
                // 34.
                if (fragment.isAnimatable()) {
                    FragmentManager supportFragmentManager = host.q();
                    androidx.fragment.app.a_2 fragmentTransaction =
                            android.support.v4.media.a_2.o(supportFragmentManager, supportFragmentManager);
                    fragmentTransaction.l(host.currentFragment);
                    fragmentTransaction.c();
                    fragmentTransaction.g();
                    StudioActivity.showTab(host, fragment.getSelectedToolName(), 34);
                } else {
                    host.openTool(34);
                }
            }

            if (host.currentFragment instanceof TextEditFragment2) {
                LayerConfig item = (LayerConfig) textBitmapLayer.layer;
                // Overridden text configs cannot stay in the plain text editor, so they move to
                // tool 34.
                if (item.overridden) {
                    host.openTool(34);
                }
            }
            if (host.currentFragment instanceof SplitTextFragment) {

                if (textBitmapLayer != ((SplitTextFragment) host.currentFragment).layer) {
                    LayerConfig item = (LayerConfig) textBitmapLayer.layer;
                    // The split-text panel takes only configs that are not overridden. An
                    // overridden one opens tool 34 instead.
                    if (!item.overridden) {
                        if (SplitTextFragment.current != null) {
                            SplitTextFragment.current.setLayer(textBitmapLayer);
                        }
                    } else {
                        host.openTool(34);
                    }
                }
            }

        } else if (selectedEntity instanceof BitmapLayer || selectedEntity instanceof BitmapSticker) {

            if (host.currentFragment instanceof ImageSettingsFragment) {

                if (selectedEntity != ((ImageSettingsFragment) host.currentFragment).selectedItem) {
                    if (ImageSettingsFragment.instance != null) {
                        ImageSettingsFragment.instance.setItem(selectedEntity);
                    }
                }
            }
            // A text panel cannot edit an image, so it is removed and the image tab (14) opens on
            // the same tool name.
            if (host.currentFragment instanceof TextEditFragment3) {
                TextEditFragment3 textEditFragment = (TextEditFragment3) host.currentFragment;
                FragmentManager supportFragmentManager = host.q();
                androidx.fragment.app.a_2
                        fragmentTransaction = android.support.v4.media.a_2.o(supportFragmentManager, supportFragmentManager);
                fragmentTransaction.l(host.currentFragment);
                fragmentTransaction.c();
                fragmentTransaction.g();
                StudioActivity.showTab(host, textEditFragment.getSelectedToolName(), 14);

            }
            if (host.currentFragment instanceof TextEditFragment2 || host.currentFragment instanceof SplitTextFragment) {
                FragmentManager supportFragmentManager = host.q();
                androidx.fragment.app.a_2
                        fragmentTransaction = android.support.v4.media.a_2.o(supportFragmentManager, supportFragmentManager);
                fragmentTransaction.l(host.currentFragment);
                fragmentTransaction.c();
                fragmentTransaction.g();
                host.openTool(14);
            }
        } else if (selectedEntity instanceof TextSticker) {

            if (host.currentFragment instanceof TextEditFragment3) {
                if (selectedEntity != ((TextEditFragment3) host.currentFragment).currentTextElement) {

                    // This call is made without the null check the other text branches use on
                    // currentInstance.
                    TextEditFragment3.currentInstance.onElementSelected((TextSticker) selectedEntity);
                }
            }

            if (host.currentFragment instanceof ImageSettingsFragment) {
                ImageSettingsFragment imageSettingsFragment = (ImageSettingsFragment) host.currentFragment;

                StudioActivity.showTab(host, imageSettingsFragment.getSelectedToolName(), 34);

            }

        } else if (selectedEntity instanceof TextLayer) {

            TextLayer textModel = (TextLayer) selectedEntity;
            // Text layers with gravity 1 go to the icon list panel, and all others go to the
            // follow panel. When the open panel already fits, it is rebound and the method returns
            // early. This skips the panel removal below and the final restoreDefaultState.
            if (host.currentFragment instanceof FollowEditFragment) {
                FollowEditFragment fragment = (FollowEditFragment) host.currentFragment;
                if (textModel != fragment.session) {

                    TextLayerModel item = (TextLayerModel) textModel.layer;
                    // A gravity-1 layer does not bind to the follow panel. It falls through to the
                    // code that removes the panel and opens tool 36.
                    if (item.gravity != 1) {
                        FollowEditFragment.instance.bindSession(textModel);
                        return;
                    }

                }
            } else if (host.currentFragment instanceof IconListFragment) {
                if (textModel != ((IconListFragment) host.currentFragment).entity) {
                    TextLayerModel layer = (TextLayerModel) textModel.layer;
                    if (layer.gravity == 1) {
                        IconListFragment instance = IconListFragment.instance;
                        instance.entity = textModel;
                        IconAdapter iconAdapter = instance.iconAdapter;
                        // The adapter shows the layer's own segments list directly, so edits made
                        // in the adapter reach the model.
                        iconAdapter.items = layer.segments;
                        iconAdapter.reload();

                        return;
                    }
                }

            }
            // This point is reached when no fitting panel could be reused. The current panel is
            // removed and the drag and label state is cleared, so the new tool opens on the text
            // layer without a drag in progress.
            FragmentManager supportFragmentManager = host.q();
            androidx.fragment.app.a_2
                    fragmentTransaction = android.support.v4.media.a_2.o(supportFragmentManager, supportFragmentManager);
            fragmentTransaction.l(host.currentFragment);
            fragmentTransaction.c();
            fragmentTransaction.g();
            host.motionView.draggedEntity = null;
            host.motionView.label = null;
            TextLayerModel fontModel = (TextLayerModel) textModel.layer;
            // Gravity 1 opens tool 36, and any other gravity opens tool 35. The same rule is used
            // in onEntitySelected and onEntityDoubleTap.
            host.openTool(fontModel.gravity == 1 ? 36 : 35);

        } else if (selectedEntity instanceof ShapeLayer) {

            ShapeLayer selectedShape = (ShapeLayer) selectedEntity;

            if (host.currentFragment instanceof GeometryEditFragment) {
                // A shape goes only to an open geometry panel. With any other panel, the selection
                // leaves the tools alone.
                if (selectedShape != ((GeometryEditFragment) host.currentFragment).element) {
                    GeometryEditFragment.instance.setElement(selectedShape);
                    return;
                }
            }

        }

        // This runs only on the paths that did not return above. The caller can pass true to keep
        // the editor in its current state.
        if (!skipCanvasRefresh)
            StudioActivity.restoreDefaultState(host);
    }

    @Override
    public final void saveProject() {
        if (host.motionView == null) {
            return;
        }

        // No snapshot is taken while an export is running, so the saved state cannot change in the
        // middle of an export.
        if (host.isExporting) {
            return;
        }
        // Timeline times are updated first so that getMaxTime and the sprite bounds below are
        // current.
        host.timeLine.updateTimes();

        // A selectedIndex of 2 is never written back to the template, so the template keeps its
        // previous value in that case.
        if (host.selectedIndex != 2) {
            host.motionView.getSelectedTemplate().selectedIndex = host.selectedIndex;
        }

        // Snapshot the selected template and its visible layers into a project state
        Resources resources = host.resources;
        EditorState selectedParams = host.motionView.getSelectedTemplate();

        ProjectState convertedState = new ProjectState();
        // The field names of ProjectState and EditorState do not match. Each assignment maps one
        // template field to its stored slot, so any change here must keep the same pairing on
        // load.
        convertedState.strokePaint = selectedParams.secondaryAdjust;
        convertedState.fillPaint = selectedParams.primaryAdjust;
        convertedState.title = selectedParams.title;
        convertedState.textContent = selectedParams.outputPath;
        convertedState.width = selectedParams.brightness;
        // A new BackgroundInfo and a copied border are built, so later edits to the template do
        // not change the snapshot.
        convertedState.background = selectedParams.background != null ? new BackgroundInfo(selectedParams.background.x, selectedParams.background.y, selectedParams.background.visible) : null;
        BorderModel br = selectedParams.renderer;
        convertedState.alignment = br != null ? br.copy() : null;
        convertedState.outline = selectedParams.contrast;
        convertedState.padding = selectedParams.saturation;
        convertedState.opacity = selectedParams.fontSize;
        convertedState.rotation = selectedParams.selectedIndex;
        convertedState.gradient = selectedParams.currentGradient;
        convertedState.setTextStyle(selectedParams.sticker);
        // The layers list and most other template fields are stored by reference, not copied.
        convertedState.layers = selectedParams.actions;
        convertedState.locked = selectedParams.modified;
        convertedState.shapeName = selectedParams.cachedPath;
        convertedState.shadow = selectedParams.filterSettings;
        convertedState.animation = selectedParams.textAnimation;

        if (selectedParams.currentImage != null) {

            convertedState.styleName = selectedParams.currentImage.first.toString();
        }

        // Only history entries marked ADD whose layer is visible are saved. Every other change
        // type is skipped.
        for (Pair<Layer, ChangeType> layerStringPair : selectedParams.history) {

            if (layerStringPair.second == ChangeType.ADD) {
                Layer base = layerStringPair.first;
                if (base.visible) {

                    if (base instanceof TextBitmapRenderer) {
                        LayerConfig item = (LayerConfig) ((TextBitmapRenderer) base).layer;
                        // A shadow's fontInfo is moved into a separate ShadowParams key and then
                        // cleared on the live model. This means a second save of the same layer
                        // finds no fontInfo and stores a null key.
                        LayerModel f = item.transform.shadow;
                        WidgetBuilder.ShadowParams key = null;
                        if (f != null) {
                            if (f.fontInfo != null) {
                                key = new WidgetBuilder.ShadowParams(f.fontInfo.radius, f.fontInfo.color, f.fontInfo.offsetX, f.fontInfo.offsetY);
                                f.fontInfo = null;
                            }
                        }

                        // Each field is copied into a new LayerConfig, and nested styles are
                        // cloned through copy(). The saved text element therefore does not share
                        // mutable style objects with the canvas entity. A field added to
                        // LayerConfig has to be added here too, or it is lost on save.
                        LayerConfig convertedModel = new LayerConfig();
                        convertedModel.text = item.text;
                        convertedModel.fontName = item.fontName;
                        convertedModel.fontPath = item.fontPath;
                        convertedModel.textSize = item.textSize;
                        convertedModel.letterSpacing = item.letterSpacing;
                        convertedModel.fillStyle = item.fillStyle != null ? item.fillStyle.copy() : null;
                        convertedModel.setRotation(item.rotation);
                        convertedModel.lineSpacing = item.lineSpacing;
                        convertedModel.alignment = item.alignment;
                        convertedModel.opacity = item.opacity;
                        convertedModel.curve = item.curve;
                        convertedModel.skewX = item.skewX;
                        convertedModel.skewY = item.skewY;
                        convertedModel.wordSpacing = item.wordSpacing;
                        convertedModel.direction = item.direction;
                        convertedModel.paddingX = item.paddingX;
                        convertedModel.paddingY = item.paddingY;
                        convertedModel.pivotX = item.pivotX;
                        convertedModel.pivotY = item.pivotY;
                        convertedModel.surahNumber = item.surahNumber;
                        convertedModel.ayahNumber = item.ayahNumber;
                        convertedModel.startTime = item.startTime;
                        convertedModel.endTime = item.endTime;
                        convertedModel.fadeIn = item.fadeIn;
                        convertedModel.border = item.border != null ? item.border.copy() : null;
                        convertedModel.innerShadow = item.innerShadow != null ? item.innerShadow.copy() : null;
                        convertedModel.outerShadow = item.outerShadow != null ? item.outerShadow.copy() : null;
                        convertedModel.fadeOut = item.fadeOut;
                        convertedModel.animationIn = item.animationIn;
                        convertedModel.animationOut = item.animationOut;
                        convertedModel.blur = item.blur;
                        convertedModel.scaleX = item.scaleX;
                        convertedModel.scaleY = item.scaleY;
                        convertedModel.translateX = item.translateX;
                        convertedModel.translateY = item.translateY;
                        convertedModel.locked = item.locked;
                        convertedModel.transform = new TextStyle(item.transform);
                        convertedModel.animation = item.animation != null ? item.animation.copy() : null;
                        convertedModel.highlightIndex = item.highlightIndex;
                        convertedModel.highlightColor = item.highlightColor;
                        convertedModel.overridden = item.overridden;
                        convertedModel.useTashkil = item.useTashkil;
                        convertedModel.tashkilColor = item.tashkilColor;
                        convertedModel.showNumber = item.showNumber;
                        convertedModel.language = item.language;
                        convertedModel.width = item.width;
                        convertedModel.height = item.height;
                        // A null highlightRects stays null in the copy, while an empty list
                        // becomes a new empty list.
                        if (item.highlightRects != null) {
                            convertedModel.highlightRects = new ArrayList<>();
                            for (NormalizedRect normalizedRect : item.highlightRects) {
                                convertedModel.highlightRects.add(normalizedRect.copy());
                            }

                        }
                        // This cast assumes every element is an ElementModel. Any other element
                        // type throws ClassCastException and stops the save.
                        for (ElementModel elementModel : (ArrayList<ElementModel>) item.elements) {

                            convertedModel.elements.add(elementModel.copy());
                        }

                        convertedState.addItem(new WidgetBuilder.ImageViewItem(convertedModel, key));

                    }
                    // These checks are separate ifs, not else-ifs, so a layer that matches more
                    // than one type is added once per match.
                    if (base instanceof TextLayer) {
                        TextLayerModel textLayerModel = ((TextLayerModel) ((TextLayer) base).layer).copy();
                        convertedState.addItem(new WidgetBuilder.TextLayerItem(textLayerModel));
                    }
                    if (base instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) base;
                        // The sticker's model and elements are passed by reference, not copied.
                        convertedState.addItem(new WidgetBuilder.TextStickerItem((TextStickerModel) textSticker.layer, textSticker.elements));
                    }
                    if (base instanceof BitmapSticker) {
                        BitmapSticker bitmapSticker = (BitmapSticker) base;
                        // The image is stored by resource entry name, not by id, so the saved
                        // project does not depend on generated resource ids. getResourceEntryName
                        // throws NotFoundException if the id is unknown.
                        String resourceEntryName = resources.getResourceEntryName(bitmapSticker.resId);
                        WidgetBuilder.ImageResource imageResource =
                                new WidgetBuilder.ImageResource(resourceEntryName, bitmapSticker.layer.duplicate());
                        convertedState.addItem(new WidgetBuilder.ImageStickerItem(imageResource, bitmapSticker.shapeSpec, bitmapSticker.shadow, bitmapSticker.filter));
                    }
                    if (base instanceof ShapeLayer) {
                        ShapeLayer shapeLayer = (ShapeLayer) base;
                        convertedState.addItem(new WidgetBuilder.ShapeItem(shapeLayer.shapeSpec, shapeLayer.layer.duplicate()));
                    }
                }

            }
        }
        convertedState.extras = selectedParams.stickers;
        // currentProject is assigned before the border, width and sprites are filled in. Code
        // reading it from now on sees the snapshot while it is still incomplete.
        host.currentProject = convertedState;
        convertedState.border = new WidgetBuilder.BorderItem(host.motionView.getmBorder());
        // This overwrites the width set from brightness above with the timeline's maximum time.
        host.currentProject.width = host.timeLine.getMaxTime();

        host.projectTitle = host.currentProject.title;
        if (host.timeLine.getEntityAudio() != null) {
            for (StickerItem sticker : host.timeLine.getEntityAudio()) {

                if (!sticker.enabled) {
                    continue;
                }
                // Converts the clip's pixel bounds to milliseconds using the timeline's
                // pixels-per-second value. For example, a left edge of 300 px at 100 px per second
                // gives 3000 ms. A zero scale gives Infinity or NaN.
                float minLeft = sticker.bounds.left / host.timeLine.getSecond_in_screen() * 1000.0F;
                float maxright = sticker.bounds.right / host.timeLine.getSecond_in_screen() * 1000.0F;
                // The duration is end minus start, rounded to the nearest int. For example, 4999.6
                // becomes 5000.
                int duration = Math.round(sticker.end - sticker.start);
                ProjectState project = host.currentProject;
                Sprite sprite = new Sprite(sticker.uri.toString(),
                        sticker.minTime, sticker.start, sticker.end
                        , minLeft, maxright
                        , duration, sticker.cropOffset
                        , sticker.volume);
                // The sprite lists are created lazily, so they stay null when there is no enabled
                // clip.
                if (project.audioSprites == null) {
                    project.audioSprites = new ArrayList<>();
                }
                project.audioSprites.add(sprite);

            }

        }
        if (host.timeLine.getEntityVideo() != null) {

            for (ClipThumbnailItem sticker : host.timeLine.getEntityVideo()) {

                if (!sticker.enabled) {
                    continue;
                }
                float minLeft = sticker.bounds.left / host.timeLine.getSecond_in_screen() * 1000.0F;
                float maxright = sticker.bounds.right / host.timeLine.getSecond_in_screen() * 1000.0F;
                int duration = Math.round(sticker.end - sticker.start);
                // These values are the video entity's width and height as fractions of the view,
                // taken from corner points. For example, points[0]=100, points[2]=400 and
                // viewWidth=1000 give 0.3. The name hh holds the horizontal span and ww the
                // vertical span.
                float hh = (host.motionView.getVideoEntity().points[2] - host.motionView.getVideoEntity().points[0]) / host.motionView.getVideoEntity().viewWidth;
                float ww = (host.motionView.getVideoEntity().points[5] - host.motionView.getVideoEntity().points[1]) / host.motionView.getVideoEntity().viewHeight;
                float pivotX = host.motionView.getVideoEntity().layer.pivotX;
                float pivotY = host.motionView.getVideoEntity().layer.pivotY;
                // The top-left corner, normalized to the view size, so a value between 0 and 1
                // means a point inside the view.
                float relativeLeft = host.motionView.getVideoEntity().points[0] / host.motionView.getVideoEntity().viewWidth;
                float relativeTop = host.motionView.getVideoEntity().points[1] / host.motionView.getVideoEntity().viewHeight;
                Sprite e = new Sprite(sticker.uri.toString(),
                        sticker.minLeft, sticker.start, sticker.end,
                        duration, minLeft, maxright,
                        pivotX, pivotY, relativeLeft, relativeTop,
                        hh, ww,
                        sticker.cropOffset, sticker.enabled2, sticker.duration);
                // Only scaleX is stored, so the video is saved with uniform scale.
                e.scale = host.motionView.getVideoEntity().layer.scaleX;
                ProjectState project = host.currentProject;
                if (project.videoSprites == null) {
                    project.videoSprites = new ArrayList<>();
                }
                project.videoSprites.add(e);

            }

        }

        // The save timestamp uses Locale.US so the digits are always Latin. Arabic puts
        // year-first, and other languages put time-first.
        if (AppHolder.getLanguage(host.getApplicationContext()).equals("ar"))
            host.currentProject.fontName = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        else
            host.currentProject.fontName = new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.US).format(new Date());
        host.currentProject.fontFamily = host.resources.getString(R.string.desing_not_save);
        String title = host.projectTitle;
        try {

            // The save runs on a new plain thread. An exception while creating or starting that
            // thread is ignored, and the snapshot stays in currentProject.
            SaveProjectTask thread = new SaveProjectTask(host, title);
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
        float width = entity.getWidth() * entity.getLayerData().scaleX;
        float height = entity.getHeight() * entity.getLayerData().scaleY;
        float x = entity.getX();
        // Worked example: width 200 at scaleX 1.5 gives 300, so the offset is 15. With x=900 on a
        // 1000 px canvas, the shifted x is 915, which is at most 940, so it is kept. With x=930,
        // the shifted x is 945, which is over 940, so 915 is used instead.
        float offsetX = width * 0.05F;
        float shiftedX = x + offsetX;
        float y = entity.getY();
        float offsetY = 0.05F * height;
        float shiftedY = y + offsetY;
        float left = shiftedX > entity.getCanvasWidth() * 0.94F ? entity.getX() - offsetX : shiftedX;
        float top = shiftedY > entity.getCanvasHeight() * 0.94F ? entity.getY() - offsetY : shiftedY;
        float centerX = android.support.v4.media.a_2.C(entity.getWidth(), width, 0.5F, left);
        float centerY = android.support.v4.media.a_2.C(entity.getHeight(), height, 0.5F, top);
        // The position is passed as a fraction of the canvas, so each controller places the copy
        // independently of pixel size.
        float relativeX = centerX / entity.getCanvasWidth();
        float relativeY = centerY / entity.getCanvasHeight();
        // Text entities and bitmap or shape entities go to separate controllers. TextLayer places
        // its copy later through a posted runnable, so the placement happens after the current
        // layout pass.
        if (entity instanceof TextBitmapRenderer || entity instanceof TextSticker) {
            host.textController.duplicate(entity, relativeX, relativeY);
        }
        if (entity instanceof TextLayer) {
            TextLayerController controller = host.textLayerController;
            // This branch handles the value -1 in either coordinate. In that case the listener is
            // run first, and then placement is posted.
            if (relativeX == -1.0F || relativeY == -1.0F) {
                EntityListener listener = controller.host.entityListener;
                if (listener != null) {
                    listener.onDuplicate(entity);
                    controller.host.motionView.post(new PlaceDuplicateRunnable(controller, entity, relativeX, relativeY));
                }
            } else {
                controller.host.motionView.post(new PlaceDuplicateRunnable(controller, entity, relativeX, relativeY));
            }
        }
        if (entity instanceof BitmapLayer || entity instanceof BitmapSticker || entity instanceof ShapeLayer) {
            host.imageController.duplicate(entity, relativeX, relativeY);
        }
        // The canvas is refreshed right away for the controller-based copies. The TextLayer copy
        // appears only when the posted runnable runs.
        StudioActivity.refreshCanvas(host);
    }

    @Override
    public final void onEntityUnselected() {
        host.openTool(21);
        StudioActivity.hideLayerOptions(host);
        StudioActivity.clearSelection(host);
        TimeLineView timeLine = host.timeLine;
        TimelineItem selectedItem = timeLine.selectedItem;
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            // The selection is cleared on both the item and the timeline, so the next selection
            // does not try to unselect a stale item.
            timeLine.selectedItem = null;
        }
        host.timeLine.invalidate();
    }

    @Override
    public final void onEntitySelected(Layer entity) {
        StudioActivity.prepareSelection(host);
        TimeLineView timeLine = host.timeLine;
        TimelineItem item = entity.timelineItem;
        TimelineItem selectedItem = timeLine.selectedItem;
        // The timeline is redrawn only when the highlighted item actually changes. A null
        // timelineItem just clears the highlight.
        if (selectedItem != item) {
            if (selectedItem != null) {
                selectedItem.setSelected(false);
            }
            if (item != null) {
                item.setSelected(true);
            }
            timeLine.selectedItem = item;
            timeLine.invalidate();
        }
        // The editor state is updated before routing, so the panels opened below read the new
        // selection.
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
                    FragmentManager supportFragmentManager = host.q();
                    androidx.fragment.app.a_2 fragmentTransaction =
                            android.support.v4.media.a_2.o(supportFragmentManager, supportFragmentManager);
                    fragmentTransaction.l(host.currentFragment);
                    fragmentTransaction.c();
                    fragmentTransaction.g();
                    StudioActivity.showTab(host, fragment.getSelectedToolName(), 34);
                } else {
                    host.openTool(34);
                }
            }
            if (host.currentFragment instanceof TextEditFragment2) {
                LayerConfig item2 = (LayerConfig) textBitmapLayer.layer;
                if (item2.overridden) {
                    host.openTool(34);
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
                        host.openTool(34);
                    }
                }
            }
        } else if (entity instanceof VideoLayer) {
            host.openTool(41);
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
                FragmentManager supportFragmentManager = host.q();
                androidx.fragment.app.a_2
                        fragmentTransaction = android.support.v4.media.a_2.o(supportFragmentManager, supportFragmentManager);
                fragmentTransaction.l(host.currentFragment);
                fragmentTransaction.c();
                fragmentTransaction.g();
                StudioActivity.showTab(host, textEditFragment.getSelectedToolName(), 14);
            }
            // Without a text or split-text panel open, an image selection keeps the current panel.
            // Only those two panels are swapped for tool 14.
            if (!(host.currentFragment instanceof TextEditFragment2) && !(host.currentFragment instanceof SplitTextFragment)) {
                return;
            }
            FragmentManager supportFragmentManager = host.q();
            androidx.fragment.app.a_2
                    fragmentTransaction = android.support.v4.media.a_2.o(supportFragmentManager, supportFragmentManager);
            fragmentTransaction.l(host.currentFragment);
            fragmentTransaction.c();
            fragmentTransaction.g();
            host.openTool(14);
        } else if (entity instanceof TextSticker) {
            if (host.currentFragment instanceof TextEditFragment3) {
                if (entity != ((TextEditFragment3) host.currentFragment).currentTextElement) {
                    // This call has no null check on currentInstance, unlike the
                    // TextBitmapRenderer branch.
                    TextEditFragment3.currentInstance.onElementSelected((TextSticker) entity);
                }
            }
            if (host.currentFragment instanceof ImageSettingsFragment) {
                ImageSettingsFragment imageSettingsFragment = (ImageSettingsFragment) host.currentFragment;
                StudioActivity.showTab(host, imageSettingsFragment.getSelectedToolName(), 34);
            }
        } else if (entity instanceof TextLayer) {
            TextLayer textModel = (TextLayer) entity;
            if (host.currentFragment instanceof FollowEditFragment) {
                FollowEditFragment fragment = (FollowEditFragment) host.currentFragment;
                if (textModel != fragment.session) {
                    TextLayerModel item2 = (TextLayerModel) textModel.layer;
                    if (item2.gravity != 1) {
                        FollowEditFragment.instance.bindSession(textModel);
                        return;
                    }
                }
            } else if (host.currentFragment instanceof IconListFragment) {
                if (textModel != ((IconListFragment) host.currentFragment).entity) {
                    TextLayerModel layer = (TextLayerModel) textModel.layer;
                    if (layer.gravity == 1) {
                        IconListFragment instance = IconListFragment.instance;
                        instance.entity = textModel;
                        IconAdapter iconAdapter = instance.iconAdapter;
                        iconAdapter.items = layer.segments;
                        iconAdapter.reload();
                        return;
                    }
                }
            }
            TextLayerModel fontModel = (TextLayerModel) textModel.layer;
            host.openTool(fontModel.gravity == 1 ? 36 : 35);
        } else if (entity instanceof ShapeLayer) {
            ShapeLayer selectedShape = (ShapeLayer) entity;
            if (host.currentFragment instanceof GeometryEditFragment) {
                if (selectedShape != ((GeometryEditFragment) host.currentFragment).element) {
                    GeometryEditFragment.instance.setElement(selectedShape);
                    return;
                }
            }
            // A shape opens tool 15 unless an open geometry panel was simply retargeted.
            host.openTool(15);
        }
    }

    @Override
    public final void onColorPicked(ColorCallback callback, int color, Layer entity) {
        try {
            // Follow targets change the text layer through its controller. The glow target only
            // updates the glow panel's swatch.
            if (callback instanceof FollowEditFragment.ColorListener && entity instanceof TextLayer) {
                if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.TEXT_FOLLOW) {
                    ((TextLayerController) StudioActivity.getTextLayerController(host)).applyTextColor(color);
                }
                if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.ICON_FOLLOW) {
                    ((TextLayerController) StudioActivity.getTextLayerController(host)).applyIconColor(color);
                }
                if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.BG_FOLLOW) {
                    ((TextLayerController) StudioActivity.getTextLayerController(host)).applyBackgroundColor(color);
                }
                if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.GLOW_SHADOW) {
                    GlowFragment glowFragment = GlowFragment.instance;
                    if (glowFragment != null) {
                        glowFragment.setColor(ColorUtils.toHex(color));
                    }
                }
            }
            // The callback applies the color first, and then the open panel shows its hex value.
            if (callback instanceof TextColorFragment.ColorListener) {
                ((TextColorFragment.ColorListener) callback).setColor(color);
                TextColorFragment textColorFragment = TextColorFragment.instance;
                if (textColorFragment != null) {
                    textColorFragment.setColor(ColorUtils.toHex(color));
                }
            }
            if (callback instanceof BackgroundFragment.ColorListener) {
                ((BackgroundFragment.ColorListener) callback).setColor(color);
                BackgroundColorFragment backgroundColorFragment = BackgroundColorFragment.instance;
                if (backgroundColorFragment != null) {
                    backgroundColorFragment.setColor(ColorUtils.toHex(color));
                }
            }
            if (callback instanceof BorderPickerListener) {
                // Inner border colors are applied only while that panel is open and targeted.
                if (InnerBorderFragment.instance != null && host.motionView.getPickerColorEntity().getTarget() == ColorTarget.INNER_BORDER) {
                    InnerBorderFragment.instance.setColor(color);
                }
            }
            if (callback instanceof TextEditFragment3.ColorListener) {
                if (entity instanceof TextBitmapRenderer) {
                    TextBitmapRenderer textBitmapLayer = (TextBitmapRenderer) entity;
                    // change records which kind of edit happened so the callback can handle it. It
                    // stays null for targets that set no type, such as glow or highlight.
                    ChangeType change;
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.FILL) {
                        textBitmapLayer.setTextColor(host, ColorUtils.toHex(color));
                        FillColorFragment fillColorFragment = FillColorFragment.instance;
                        if (fillColorFragment != null) {
                            fillColorFragment.refresh();
                        }
                        change = ChangeType.COLOR_TEXT;
                    } else {
                        change = null;
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.GLOW_SHADOW) {
                        GlowFragment glowFragment = GlowFragment.instance;
                        if (glowFragment != null) {
                            glowFragment.setColor(ColorUtils.toHex(color));
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.TACHKIL) {
                        textBitmapLayer.getConfig().setTashkilColor(color);
                        change = ChangeType.COLOR_TACHKIL;
                        TashkilColorFragment tashkilColorFragment = TashkilColorFragment.instance;
                        if (tashkilColorFragment != null) {
                            tashkilColorFragment.setColor(ColorUtils.toHex(color));
                        }
                        TashkilFragment tashkilFragment = TashkilFragment.instance;
                        if (tashkilFragment != null) {
                            tashkilFragment.setColor(ColorUtils.toHex(color));
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.OUTLINE) {
                        String hex = ColorUtils.toHex(color);
                        textBitmapLayer.getConfig().getStyle().getOutline().setColor(new ColorModel(hex, hex));
                        OutlineFragment outlineFragment = OutlineFragment.instance;
                        if (outlineFragment != null) {
                            RoundRectView preview = outlineFragment.preview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                        change = ChangeType.COLOR_OUTLINE_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.BACKGROUND_TEXT_FILL) {
                        String hex = ColorUtils.toHex(color);
                        LayerModel background;
                        // When the first element is not type -3, the element takes the color
                        // itself. When the first element is type -3, or there are no elements, a
                        // flat gradient is set on the text background instead, with the start and
                        // end both set to the picked color.
                        if (textBitmapLayer.getConfig().getElements().size() > 0) {
                            // Type -3 elements take the color from the text background instead
                            if (((ElementModel) textBitmapLayer.getConfig().getElements().get(0)).getType() != -3) {
                                ((ElementModel) textBitmapLayer.getConfig().getElements().get(0)).setColor(color);
                            } else {
                                textBitmapLayer.getConfig().getStyle().getBackground().getFill().setStartColor(hex);
                                background = textBitmapLayer.getConfig().getStyle().getBackground();
                                background.getFill().setEndColor(hex);
                            }
                        } else {
                            textBitmapLayer.getConfig().getStyle().getBackground().getFill().setStartColor(hex);
                            background = textBitmapLayer.getConfig().getStyle().getBackground();
                            background.getFill().setEndColor(hex);
                        }
                        TextBackgroundFragment textBackgroundFragment = TextBackgroundFragment.instance;
                        if (textBackgroundFragment != null) {
                            RoundRectView fillPreview = textBackgroundFragment.fillPreview;
                            if (fillPreview != null) {
                                fillPreview.setColor(hex);
                            }
                        }
                        change = ChangeType.BG_TEXT;
                    }
                    // The highlight color is applied only when a highlight index exists. -1 means
                    // there is none.
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.HIGHLIGHT && textBitmapLayer.getHighlightIndex(false) != -1) {
                        textBitmapLayer.setHighlightColor(color);
                        HighlightFragment highlightFragment = HighlightFragment.instance;
                        if (highlightFragment != null) {
                            highlightFragment.setColor(color);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.BACKGROUND_TEXT_OUTLINE) {
                        String hex = ColorUtils.toHex(color);
                        textBitmapLayer.getConfig().getStyle().getBackground().getOutline().setColor(new ColorModel(hex, hex));
                        TextBackgroundFragment textBackgroundFragment = TextBackgroundFragment.instance;
                        if (textBackgroundFragment != null) {
                            RoundRectView outlinePreview = textBackgroundFragment.outlinePreview;
                            if (outlinePreview != null) {
                                outlinePreview.setColor(hex);
                            }
                        }
                        change = ChangeType.BG_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.SHADOW) {
                        String hex = ColorUtils.toHex(color);
                        textBitmapLayer.getConfig().getShadow().setColor(new ColorModel(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            // The preview reads the color back from the entity's layer data rather
                            // than from the local hex value.
                            ColorModel shadowColor = entity.getLayerData().getShadow().getColor();
                            RoundRectView preview = shadowFragment.preview;
                            if (preview != null) {
                                preview.setColor(shadowColor);
                            }
                        }
                        change = ChangeType.SHADOW_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.ICON_QURAN) {
                        IconQuranFragment iconQuranFragment = IconQuranFragment.instance;
                        if (iconQuranFragment != null) {
                            iconQuranFragment.setIconColor(ColorUtils.toHex(color));
                        }
                        change = ChangeType.COLOR_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.NUMBER_QURAN) {
                        IconQuranFragment iconQuranFragment = IconQuranFragment.instance;
                        if (iconQuranFragment != null) {
                            iconQuranFragment.setNumberColor(ColorUtils.toHex(color));
                        }
                        change = ChangeType.COLOR_TEXT;
                    }
                    // The renderer is refreshed before the callback, so the callback sees the
                    // recolored bitmap.
                    textBitmapLayer.refresh();
                    ((TextEditFragment3.ColorListener) callback).onColorChanged(textBitmapLayer, change);
                }
                if (entity instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) entity;
                    ChangeType change;
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.FILL) {
                        String hex = ColorUtils.toHex(color);
                        ((TextStickerModel) textSticker.layer).paint.setColor(hex);
                        FillColorFragment fillColorFragment = FillColorFragment.instance;
                        if (fillColorFragment != null) {
                            fillColorFragment.refresh();
                        }
                        change = ChangeType.COLOR_TEXT;
                    } else {
                        change = null;
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.OUTLINE) {
                        String hex = ColorUtils.toHex(color);
                        textSticker.getConfig().getStyle().getOutline().setColor(new ColorModel(hex, hex));
                        OutlineFragment outlineFragment = OutlineFragment.instance;
                        if (outlineFragment != null) {
                            RoundRectView preview = outlineFragment.preview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                        change = ChangeType.COLOR_OUTLINE_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.BACKGROUND_TEXT_FILL) {
                        String hex = ColorUtils.toHex(color);
                        // On a sticker, the background color is set directly, while on a text
                        // renderer the background fill is set as a gradient.
                        textSticker.getConfig().getStyle().getBackground().setColor(new ColorModel(hex, hex));
                        TextBackgroundFragment textBackgroundFragment = TextBackgroundFragment.instance;
                        if (textBackgroundFragment != null) {
                            RoundRectView fillPreview = textBackgroundFragment.fillPreview;
                            if (fillPreview != null) {
                                fillPreview.setColor(hex);
                            }
                        }
                        change = ChangeType.BG_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.BACKGROUND_TEXT_OUTLINE) {
                        String hex = ColorUtils.toHex(color);
                        textSticker.getConfig().getStyle().getBackground().getOutline().setColor(new ColorModel(hex, hex));
                        TextBackgroundFragment textBackgroundFragment = TextBackgroundFragment.instance;
                        if (textBackgroundFragment != null) {
                            RoundRectView outlinePreview = textBackgroundFragment.outlinePreview;
                            if (outlinePreview != null) {
                                outlinePreview.setColor(hex);
                            }
                        }
                        change = ChangeType.BG_TEXT;
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.SHADOW) {
                        String hex = ColorUtils.toHex(color);
                        textSticker.getConfig().getShadow().setColor(new ColorModel(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            ColorModel shadowColor = entity.getLayerData().getShadow().getColor();
                            RoundRectView preview = shadowFragment.preview;
                            if (preview != null) {
                                preview.setColor(shadowColor);
                            }
                        }
                        change = ChangeType.SHADOW_TEXT;
                    }
                    textSticker.refresh();
                    ((TextEditFragment3.ColorListener) callback).onColorChanged(textSticker, change);
                }
            }
            if (callback instanceof ImageSettingsFragment.ColorListener) {
                if (entity instanceof BitmapSticker) {
                    BitmapSticker bitmapSticker = (BitmapSticker) entity;
                    String hex = ColorUtils.toHex(color);
                    // For an inner shadow, only the open panel's shadow model is recolored and
                    // then applied. Without that panel open, the color is dropped.
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.INNER_SHADOW) {
                        InnerShadowFragment innerShadowFragment = InnerShadowFragment.instance;
                        if (innerShadowFragment != null) {
                            RoundRectView preview = innerShadowFragment.preview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                            ShadowModel shadow = innerShadowFragment.shadow;
                            if (shadow != null) {
                                shadow.color = new ColorModel(hex);
                            }
                            innerShadowFragment.apply();
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.FILL) {
                        bitmapSticker.getStyle().getFill().setColor(new ColorModel(hex, hex));
                        ImageFillFragment imageFillFragment = ImageFillFragment.instance;
                        if (imageFillFragment != null) {
                            imageFillFragment.setColor(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.SHADOW) {
                        entity.getLayerData().getShadow().setColor(new ColorModel(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            ColorModel shadowColor = entity.getLayerData().getShadow().getColor();
                            RoundRectView preview = shadowFragment.preview;
                            if (preview != null) {
                                preview.setColor(shadowColor);
                            }
                        }
                    }
                    // Outline and border are exclusive branches. A target can be only one of them.
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.OUTLINE) {
                        bitmapSticker.getOutline().setColor(new ColorModel(hex, hex));
                        ImageOutlineFragment imageOutlineFragment = ImageOutlineFragment.instance;
                        if (imageOutlineFragment != null) {
                            RoundRectView preview = imageOutlineFragment.preview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                    } else if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.BORDER_IMAGE) {
                        bitmapSticker.getBorder().setColor(new ColorModel(hex, hex));
                        ImageBorderFragment imageBorderFragment = ImageBorderFragment.instance;
                        if (imageBorderFragment != null) {
                            RoundRectView preview = imageBorderFragment.preview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                    }
                    // The sticker update is posted to the view, so it runs after the current
                    // event, once the model changes above are complete.
                    host.motionView.post(new StickerColorUpdate(this, bitmapSticker, callback));
                }
                if (entity instanceof BitmapLayer) {
                    String hex = ColorUtils.toHex(color);
                    BitmapLayer bitmapLayer = (BitmapLayer) entity;
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.TINT_COLOR_IMG) {
                        TintFragment tintFragment = TintFragment.instance;
                        if (tintFragment != null) {
                            tintFragment.setColor(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.INNER_SHADOW) {
                        InnerShadowFragment innerShadowFragment = InnerShadowFragment.instance;
                        if (innerShadowFragment != null) {
                            RoundRectView preview = innerShadowFragment.preview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                            ShadowModel shadow = innerShadowFragment.shadow;
                            if (shadow != null) {
                                shadow.color = new ColorModel(hex);
                            }
                            innerShadowFragment.apply();
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.GLOW_SHADOW) {
                        GlowFragment glowFragment = GlowFragment.instance;
                        if (glowFragment != null) {
                            glowFragment.setColor(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.GRADIENT_IMG) {
                        GradientColorFragment gradientColorFragment = GradientColorFragment.instance;
                        if (gradientColorFragment != null) {
                            gradientColorFragment.setColor(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.FILL) {
                        // On a bitmap layer, a fill color sets the tint. It stores the int color,
                        // not the hex value.
                        bitmapLayer.getTint().setColor(color);
                        TintFragment tintFragment = TintFragment.instance;
                        if (tintFragment != null) {
                            tintFragment.setColor(hex);
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.OUTLINE) {
                        bitmapLayer.getOutline().setColor(new ColorModel(hex));
                        ImageOutlineFragment imageOutlineFragment = ImageOutlineFragment.instance;
                        if (imageOutlineFragment != null) {
                            RoundRectView preview = imageOutlineFragment.preview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                    } else if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.BORDER_IMAGE) {
                        bitmapLayer.getBorder().setColor(new ColorModel(hex));
                        ImageBorderFragment imageBorderFragment = ImageBorderFragment.instance;
                        if (imageBorderFragment != null) {
                            RoundRectView preview = imageBorderFragment.preview;
                            if (preview != null) {
                                preview.setColor(hex);
                            }
                        }
                    }
                    if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.SHADOW) {
                        entity.getLayerData().getShadow().setColor(new ColorModel(hex));
                        ShadowFragment shadowFragment = ShadowFragment.instance;
                        if (shadowFragment != null) {
                            ColorModel shadowColor = entity.getLayerData().getShadow().getColor();
                            RoundRectView preview = shadowFragment.preview;
                            if (preview != null) {
                                preview.setColor(shadowColor);
                            }
                        }
                    }
                    host.motionView.post(new ImageColorUpdate(this, bitmapLayer, callback));
                }
            }
            if (callback instanceof GeometryEditFragment.ColorListener && entity instanceof ShapeLayer) {
                ShapeLayer shapeLayer = (ShapeLayer) entity;
                String hex = ColorUtils.toHex(color);
                if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.GLOW_SHADOW) {
                    GlowFragment glowFragment = GlowFragment.instance;
                    if (glowFragment != null) {
                        glowFragment.setColor(hex);
                    }
                }
                if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.FILL) {
                    // A shape without a fill or outline config is not changed, but the open panel
                    // still shows the picked color.
                    if (shapeLayer.getConfig().getFill() != null) {
                        shapeLayer.getConfig().getFill().setColor(hex);
                    }
                    ShapeFillFragment shapeFillFragment = ShapeFillFragment.instance;
                    if (shapeFillFragment != null) {
                        shapeFillFragment.setColor(hex);
                    }
                }
                if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.SHADOW) {
                    entity.getLayerData().getShadow().setColor(new ColorModel(hex));
                    ShadowFragment shadowFragment = ShadowFragment.instance;
                    if (shadowFragment != null) {
                        ColorModel shadowColor = entity.getLayerData().getShadow().getColor();
                        RoundRectView preview = shadowFragment.preview;
                        if (preview != null) {
                            preview.setColor(shadowColor);
                        }
                    }
                }
                if (host.motionView.getPickerColorEntity().getTarget() == ColorTarget.OUTLINE) {
                    if (shapeLayer.getConfig().getOutline() != null) {
                        shapeLayer.getConfig().getOutline().setColor(hex);
                    }
                    ShapeOutlineFragment shapeOutlineFragment = ShapeOutlineFragment.instance;
                    if (shapeOutlineFragment != null) {
                        shapeOutlineFragment.setColor(hex);
                    }
                }
                ((GeometryEditFragment.ColorListener) callback).onColorChanged(shapeLayer, ChangeType.LAYER);
                host.motionView.invalidate();
            }
            // The project is marked modified for text color changes, or when the activity's stored
            // callback is an image one. The shape and follow paths do not mark it here.
            if (callback instanceof TextEditFragment3.ColorListener || StudioActivity.getColorCallback(host) instanceof ImageSettingsFragment.ColorListener) {
                StudioActivity.markModified(host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onEntityDoubleTap(Layer entity) {
        if (entity instanceof TextBitmapRenderer) {
            Layer textEntity = (TextBitmapRenderer) entity;
            // Reopening the last tab also clears the drag and label state, so the double tap does
            // not leave a drag in progress.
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
                // While the text panel is open, a double tap only retargets it and never opens
                // another tool.
                return;
            }
            // The drag state is kept for overridden configs and cleared for all others.
            if (!((LayerConfig) textEntity.layer).overridden) {
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
            }
            host.openTool(34);
        } else if (entity instanceof VideoLayer) {
            host.openTool(41);
        } else if (entity instanceof BitmapLayer || entity instanceof BitmapSticker) {
            if (host.motionView.getLastEntitySelect() == entity) {
                StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 14);
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
                return;
            }
            // The image panel is retargeted only when it is a different item. Otherwise, or when
            // the panel instance is gone, tool 14 opens.
            if (host.currentFragment instanceof ImageSettingsFragment && entity != ((ImageSettingsFragment) host.currentFragment).selectedItem) {
                ImageSettingsFragment imageSettingsFragment = ImageSettingsFragment.instance;
                if (imageSettingsFragment != null) {
                    imageSettingsFragment.setItem(entity);
                    return;
                }
            }
            host.openTool(14);
        } else if (entity instanceof OverlayLayer) {
            host.openTool(4);
        } else if (entity instanceof TextSticker) {
            if (host.motionView.getLastEntitySelect() == entity) {
                StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 34);
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
                return;
            }
            if (host.currentFragment instanceof TextEditFragment3) {
                TextSticker textSticker = (TextSticker) entity;
                if (textSticker != ((TextEditFragment3) host.currentFragment).currentTextElement) {
                    TextEditFragment3.currentInstance.onElementSelected(textSticker);
                    return;
                }
            }
            host.openTool(34);
        } else if (entity instanceof TextLayer) {
            TextLayer textLayer = (TextLayer) entity;
            if (host.motionView.getLastEntitySelect() == textLayer) {
                if (((TextLayerModel) textLayer.layer).gravity == 1) {
                    StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 36);
                } else {
                    StudioActivity.showTab(host, host.motionView.getLastTabSelect(), 35);
                }
                host.motionView.draggedEntity = null;
                host.motionView.label = null;
                return;
            }
            // While the follow or icon panel is open, a double tap never opens a new tool, even
            // when the layer's gravity does not fit that panel.
            if (host.currentFragment instanceof FollowEditFragment) {
                if (textLayer != ((FollowEditFragment) host.currentFragment).session && ((TextLayerModel) textLayer.layer).gravity != 1) {
                    FollowEditFragment.instance.bindSession(textLayer);
                }
                return;
            }
            if (host.currentFragment instanceof IconListFragment) {
                if (textLayer != ((IconListFragment) host.currentFragment).entity) {
                    TextLayerModel layer = (TextLayerModel) textLayer.layer;
                    if (layer.gravity == 1) {
                        IconListFragment instance = IconListFragment.instance;
                        instance.entity = textLayer;
                        IconAdapter iconAdapter = instance.iconAdapter;
                        iconAdapter.items = layer.segments;
                        iconAdapter.reload();
                    }
                }
                return;
            }
            if (((TextLayerModel) textLayer.layer).gravity == 1) {
                host.openTool(36);
                return;
            }
            host.openTool(35);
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
            host.openTool(15);
        }
    }

    @Override
    public final void onEntityScaled() {
        ImageSettingsFragment imageSettingsFragment = ImageSettingsFragment.instance;
        if (imageSettingsFragment != null) {
            SizeFragment sizeFragment = SizeFragment.instance;
            if (sizeFragment != null) {
                Layer sizeEntity = sizeFragment.entity;
                if (sizeEntity != null) {
                    sizeFragment.scaleX = sizeEntity.getLayerData().scaleX;
                    sizeFragment.scaleY = sizeFragment.entity.getLayerData().scaleY;
                }
            }
        }
    }

    @Override
    public final void onEntityReleased() {
        host.handleEntityReleased();
    }

    @Override
    public final void onEntityMoved() {
        // No action needed.
    }

    @Override
    public final void onColorPickerClosed() {
        ColorPickerFragment colorPickerFragment = ColorPickerFragment.instance;
        if (colorPickerFragment != null) {
            colorPickerFragment.refresh();
        }
    }

}
