package sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Pair;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.colorpick.ArabicDiacriticUtils;
import app.colorpick.AyahMarkerSpan;
import app.colorpick.ColorPrefs;
import app.colorpick.ContourTracer;
import app.colorpick.GradientFactory;
import app.colorpick.ShapeRenderer;
import app.colorpick.StudioUtils;
import app.colorpick.TypefaceStyleSpan;
import app.drawing.FontSpec;
import app.drawing.LayerConfig;

import app.drawing.TextStyle;
import app.fonts.FontProvider;
import app.model.effect.GradientSpan;
import app.model.effect.GradientSpec;
import app.model.effect.LayerModel;
import app.model.effect.NormalizedRect;
import app.model.effect.RotationState;
import app.model.effect.ElementModel;
import app.model.effect.ShadowModel;
import app.model.effect.SolidColorSpan;
import app.model.effect.TextSpec;
import app.fonts.FontUtils;
import spans.CustomTypefaceSpan;

/**
 * Text layer that supports multi-color inline text and rich spans.
 * Edits and visual styling are stored in {@link LayerConfig}.
 */
public final class TextBitmapRenderer extends Layer {
    public String cachedText;
    public GradientSpec outlineColor;
    public GradientSpec shadowColor;
    /**
     * Alpha-only copy of renderedBitmap, built lazily by draw for its blurred shadow pass.
     * updateBounds recycles it after each render so the next draw rebuilds it from the new pixels,
     * and draw frees it whenever the shadow pass is off.
     */
    public Bitmap alphaMask;
    /**
     * Set by each renderText to whether the transform has a shadow shape. It selects the
     * ShapeRenderer bitmap, adds the 4% layout inset for text that is not centred, skips every
     * setShadowLayer shadow pass, and lets draw add its blurred shadow.
     */
    public boolean hasBlur;
    /**
     * Paint for the oval effects, created on demand by initMaskPaint; renderText sets it to null
     * when the model has no effects, so a later effect list gets a fresh paint.
     */
    public Paint maskPaint;
    /**
     * Last layout built by buildLayout or renderText. rewrapLines, updateLetterSpacing,
     * measureMaxLineWidth and drawTextAlongPath read it, so it describes whichever of those two
     * methods ran last.
     */
    public StaticLayout layout;
    /**
     * Raised by rewrapLines and lowered by clearMeasuredFlag; no method of this class reads it.
     */
    public boolean needsRelayout;
    /**
     * When not -1 and the first layout's line count differs from it, renderText lays the text out
     * again at the combined width of the last two lines.
     */
    public int maxLines = -1;
    /**
     * Cap on the text box width in renderText, as a fraction of canvasHeight, applied unless the
     * text is curved or visible3 is set; 0.95 with a canvasHeight of 1000 caps the box at 950 px.
     */
    public float maxWidthRatio = 0.95F;
    /**
     * Tiled by a repeating BitmapShader over the text fill in renderText. recycleOverlay recycles
     * it, while release only drops the reference.
     */
    public Bitmap backgroundTexture = null;
    /**
     * Chosen once per instance. The texture constructor and the plain constructor use ARGB_8888
     * above API 28 and ARGB_4444 otherwise, two bytes per pixel instead of four; the other
     * constructors take StudioUtils.getBitmapConfig(). renderText and the border pass allocate
     * with it.
     */
    public final Bitmap.Config bitmapConfig;
    public final FontProvider fontProvider;
    /**
     * Shared paint for measuring and for the fill. release sets both paints to null, buildLayout
     * and renderText recreate them, and measureHeight and measureSize return 1 or a 1×1 size while
     * they are null.
     */
    public TextPaint textPaint;
    public TextPaint strokePaint;
    /**
     * Bitmap last produced by renderText, or passed to the bitmap constructor. draw, getBitmap and
     * getWorkBitmap hand out this one instance, and updateBounds recycles it when a new render
     * replaces it.
     */
    public Bitmap renderedBitmap;

    public TextBitmapRenderer(Bitmap bitmap, LayerConfig layer, int width, int height, FontProvider fontProvider) {
        super(layer, width, height);
        bitmapConfig = Build.VERSION.SDK_INT > 28 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;
        this.fontProvider = fontProvider;
        // Stored before updateBounds, so the very first render already tiles the texture over the
        // text.
        backgroundTexture = bitmap;
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The label starts equal to the text; updateBounds then renders and sets srcPoints from
        // the new bitmap's size.
        syncDisplayText();
        updateBounds();
        this.dirty = true;
    }

    /**
     * Strips the verse-number markers from the text and rebuilds them in the style
     * of the first marker run, adding one marker run per number.
     */
    public static String rebuildMarkers(String text, TextBitmapRenderer renderer) {
        StringBuilder builder = new StringBuilder();
        LayerConfig model = renderer.getTextModel();
        String fontName;
        float scale;
        int layerIndex;
        // Marker runs sit at the front of filters, and count says how many there are. The first
        // one supplies the layer index, font name and scale for the new markers, then all count of
        // them are removed. With no markers, a default scale, layer index 0 and a default font
        // name are used.
        if (model.count > 0) {
            layerIndex = ((ElementModel) model.filters.get(0)).layerIndex;
            fontName = ((ElementModel) model.filters.get(0)).text;
            scale = ((ElementModel) model.filters.get(0)).scale;
            model.filters.subList(0, model.count).clear();
        } else {
            scale = 0.8484849F;
            layerIndex = 0;
            fontName = "\u062e\u0637 \u062d\u0641\u0635";
        }
        // count restarts at zero and each new marker run raises it through incrementCount, so it
        // ends equal to the number of words turned into markers.
        model.count = 0;
        // Single-character branch: taken for the first listed font name with any layer index, or
        // for the second one when the layer index is 0. Each later branch adds its own prefix or
        // wrapper around a locale-formatted number.
        if (fontName != null && (fontName.equals("\u062e\u0637 \u0648\u0631\u0634")
                || layerIndex == 0 && fontName.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
            String[] rows = text.split("\n");
            int index = 0;
            // index is the offset in the returned string where the next word starts. It grows by
            // each appended word's length and by one per space or newline, so each run's
            // width..height range matches the characters it styles.
            for (int i = 0; i < rows.length; i++) {
                String[] words = rows[i].split(" ");
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    // Only words under 4 characters are tried. Integer.parseInt throws on anything
                    // that is not an integer, including the empty word from two spaces in a row,
                    // and the catch leaves such a word unchanged with no run. Example: in "12 ab"
                    // only "12" gets a run, and "ab" stays as it is.
                    if (word.length() < 4) {
                        try {
                            // the number becomes a single glyph of the marker font
                            word = "" + (char) (Integer.parseInt(word) + 64511);
                            ElementModel run = new ElementModel(1.3755151F, fontName);
                            run.flag();
                            run.layerIndex = layerIndex;
                            // For "5 x", the 5 becomes one character, so this run gets width 0 and
                            // height 1. index then moves to 1, the space makes it 2, and "x"
                            // starts at offset 2.
                            run.width = index;
                            run.height = word.length() + index;
                            // Each run is inserted at position 0, so the markers end up at the
                            // front of filters in reverse text order, ahead of the other runs that
                            // count does not cover.
                            model.filters.add(0, run);
                            model.incrementCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    index = word.length() + index;
                    builder.append(word);
                    if (j < words.length - 1) {
                        builder.append(" ");
                        index++;
                    }
                }
                if (i < rows.length - 1) {
                    builder.append("\n");
                    index++;
                }
            }
        } else if (layerIndex != 0) {
            String[] rows = text.split("\n");
            NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
            int index = 0;
            for (int i = 0; i < rows.length; i++) {
                String[] words = rows[i].split(" ");
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            word = "\u0627\u0627" + formatter.format(Integer.parseInt(word));
                            ElementModel run = new ElementModel(scale, fontName);
                            run.layerIndex = layerIndex;
                            run.width = index;
                            run.flag();
                            run.height = word.length() + index;
                            model.filters.add(0, run);
                            model.incrementCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    index = word.length() + index;
                    builder.append(word);
                    if (j < words.length - 1) {
                        builder.append(" ");
                        index++;
                    }
                }
                if (i < rows.length - 1) {
                    builder.append("\n");
                    index++;
                }
            }
        } else if (fontName != null && (fontName.equals("\u0642\u0627\u0644\u0648\u0646")
                || fontName.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642"))) {
            String[] rows = text.split("\n");
            NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
            int index = 0;
            for (int i = 0; i < rows.length; i++) {
                String[] words = rows[i].split(" ");
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            word = "'\u0627" + formatter.format(Integer.parseInt(word));
                            ElementModel run = new ElementModel(scale, fontName);
                            run.layerIndex = layerIndex;
                            run.width = index;
                            run.flag();
                            run.height = word.length() + index;
                            model.filters.add(0, run);
                            model.incrementCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    index = word.length() + index;
                    builder.append(word);
                    if (j < words.length - 1) {
                        builder.append(" ");
                        index++;
                    }
                }
                if (i < rows.length - 1) {
                    builder.append("\n");
                    index++;
                }
            }
        } else if (fontName != null && (fontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")
                || fontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647"))) {
            String[] rows = text.split("\n");
            NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
            int index = 0;
            for (int i = 0; i < rows.length; i++) {
                String[] words = rows[i].split(" ");
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            word = formatter.format(Integer.parseInt(word));
                            StringBuilder marker;
                            if (!fontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647")) {
                                marker = new StringBuilder();
                                marker.append("\u06dd");
                            } else {
                                marker = new StringBuilder();
                                marker.append("\u06dd");
                            }
                            word = marker.append(word).toString();
                            ElementModel run = new ElementModel(scale, fontName);
                            run.layerIndex = layerIndex;
                            run.width = index;
                            run.flag();
                            run.height = word.length() + index;
                            model.filters.add(0, run);
                            model.incrementCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    index = word.length() + index;
                    builder.append(word);
                    if (j < words.length - 1) {
                        builder.append(" ");
                        index++;
                    }
                }
                if (i < rows.length - 1) {
                    builder.append("\n");
                    index++;
                }
            }
        } else if (fontName != null && (fontName.equals("\u0643\u062a\u0627\u0628")
                || fontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a"))) {
            String[] rows = text.split("\n");
            NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
            int index = 0;
            for (int i = 0; i < rows.length; i++) {
                String[] words = rows[i].split(" ");
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            word = formatter.format(Integer.parseInt(word));
                            word = "\u06dd" + word;
                            ElementModel run = new ElementModel(scale, fontName);
                            run.flag();
                            run.layerIndex = layerIndex;
                            run.width = index;
                            run.height = word.length() + index;
                            model.filters.add(0, run);
                            model.incrementCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    index = word.length() + index;
                    builder.append(word);
                    if (j < words.length - 1) {
                        builder.append(" ");
                        index++;
                    }
                }
                if (i < rows.length - 1) {
                    builder.append("\n");
                    index++;
                }
            }
        } else if (fontName != null && fontName.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
            String[] rows = text.split("\n");
            NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
            int index = 0;
            for (int i = 0; i < rows.length; i++) {
                String[] words = rows[i].split(" ");
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            word = formatter.format(Integer.parseInt(word));
                            word = "\ufd3f" + word + "\ufd3e";
                            ElementModel run = new ElementModel(scale, fontName);
                            run.layerIndex = layerIndex;
                            run.width = index;
                            run.flag();
                            run.hidden = true;
                            run.height = word.length() + index;
                            model.filters.add(0, run);
                            model.incrementCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    index = word.length() + index;
                    builder.append(word);
                    if (j < words.length - 1) {
                        builder.append(" ");
                        index++;
                    }
                }
                if (i < rows.length - 1) {
                    builder.append("\n");
                    index++;
                }
            }
        }
        // An active manual run is re-pointed at the last entry of filters, because inserting and
        // removing markers at the front shifts the index of every other run.
        if (model.maxIndex != -1) {
            model.maxIndex = model.filters.size() - 1;
        }
        return builder.toString();
    }

    public final int measureTextWidth(String text) {
        String[] lines = text.split("\n");
        int longestLineIndex = 0;
        int maxWidth = measureLineWidth(lines, 0);
        for (int i = 1; i < lines.length; i++) {
            if (lines[longestLineIndex].length() <= lines[i].length()) {
                // When the text is curved, or there are no runs, lines are picked by character
                // count alone, and the picked line's plain width is taken.
                if (hasCurvedPath() || getTextModel().filters.size() <= 0) {
                    longestLineIndex = i;
                    maxWidth = Math.round(textPaint.measureText(lines[i]));
                } else {
                    // Here the run-aware width replaces the current best only when it is strictly
                    // wider, so a tie keeps the earlier line.
                    int lineWidth = measureLineWidth(lines, i);
                    if (lineWidth > maxWidth) {
                        longestLineIndex = i;
                        maxWidth = lineWidth;
                    }
                }
            }
        }
        return maxWidth;
    }

    /**
     * Traces the filled regions of the rendered text and returns one cropped bitmap per region.
     */
    public final Pair<List<Bitmap>, List<TextSpec>> extractShapes() {
        // Returns one cropped piece per region, together with ContourTracer.shapes itself rather
        // than a copy, so the next extractShapes call, which clears that list, also empties the
        // returned second list. Each TextSpec holds the region's pixels as x / width, y / height
        // pairs.
        TextStyle transform = getTextModel().transform;
        LayerModel backgroundShape = transform.shadow;
        ShadowModel glow = transform.stroke;
        // transform.shadow is the background shape and transform.stroke the outline. The stroke is
        // detached only when its blur, which renderText uses as the stroke width, is above zero.
        if (backgroundShape != null || (glow != null && glow.blur > 0.0F)) {
            // render the letters alone while tracing
            transform.shadow = null;
            transform.stroke = null;
            invalidateBitmap();
        } else {
            // glow is cleared so the restore below runs only when something was detached; a stroke
            // with zero blur was left on the transform and needs no restore.
            glow = null;
        }
        // After a detach this is the letters-only render from invalidateBitmap. Restoring the
        // transform later does not render again, so renderedBitmap stays letters-only until the
        // next updateBounds.
        Bitmap bitmap = renderedBitmap;
        // paths and pixelGroups are shared with traceOutlines, and all three static lists are
        // emptied before this trace fills them.
        ContourTracer.paths.clear();
        ContourTracer.pixelGroups.clear();
        ContourTracer.shapes.clear();
        int imageWidth = bitmap.getWidth();
        // getPixels copies into this array, so the thresholding and the green marks below change
        // only the copy; the pieces are cropped from the unmodified bitmap.
        int[] pixels = new int[bitmap.getHeight() * imageWidth];
        ContourTracer.pixels = pixels;
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Pixels with alpha above 10 become opaque black and the rest transparent, so faint
        // anti-aliased edges do not link separate letters into one region. Example: alpha 11
        // counts as ink, alpha 10 does not.
        for (int row = 0; row < bitmap.getHeight(); row++) {
            for (int col = 0; col < bitmap.getWidth(); col++) {
                int pixelIndex = bitmap.getWidth() * row + col;
                if (Color.alpha(pixels[pixelIndex]) > 10) {
                    pixels[pixelIndex] = Color.BLACK;
                } else {
                    pixels[pixelIndex] = Color.TRANSPARENT;
                }
            }
        }
        for (int row = 0; row < bitmap.getHeight(); row++) {
            for (int col = 0; col < bitmap.getWidth(); col++) {
                int pixelIndex = bitmap.getWidth() * row + col;
                if (pixels[pixelIndex] != Color.TRANSPARENT) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Point point = new Point(col, row);
                    // A pixel that is not transparent is either unvisited black or green from an
                    // earlier fill; in the green case targetColor is green and the check below
                    // skips the seed.
                    int targetColor = pixels[pixelIndex];
                    if (targetColor != Color.GREEN) {
                        // scanline flood fill; visited pixels are marked green
                        LinkedList<Point> queue = new LinkedList<>();
                        ArrayList<Float> points = new ArrayList<>();
                        Path path = null;
                        while (true) {
                            int x = point.x;
                            int y = point.y;
                            int rowStart = y * width;
                            // Moves left to the first pixel of this horizontal stretch of ink
                            // before filling rightwards.
                            while (x > 0 && pixels[x - 1 + rowStart] == targetColor) {
                                x--;
                            }
                            boolean spanUp = false;
                            boolean spanDown = false;
                            // Each filled pixel is stored as a pair of fractions, for example x 50
                            // on a 200 px width gives 0.25, and joined into the path with lineTo;
                            // this method uses the path only for its bounds.
                            while (x < width && pixels[rowStart + x] == targetColor) {
                                pixels[rowStart + x] = Color.GREEN;
                                float fx = x;
                                points.add(fx * 1.0F / width);
                                float fy = y;
                                points.add(1.0F * fy / height);
                                if (path == null) {
                                    path = new Path();
                                    path.moveTo(fx, fy);
                                }
                                path.lineTo(fx, fy);
                                // spanUp and spanDown queue one seed per contiguous stretch of ink
                                // above and below this run instead of one per pixel; a gap resets
                                // the flag, so the next stretch gets its own seed.
                                if (!spanUp && y > 0 && pixels[(y - 1) * width + x] == targetColor) {
                                    queue.add(new Point(x, y - 1));
                                    spanUp = true;
                                } else if (spanUp && y > 0 && pixels[(y - 1) * width + x] != targetColor) {
                                    spanUp = false;
                                }
                                if (!spanDown && y < height - 1 && pixels[(y + 1) * width + x] == targetColor) {
                                    queue.add(new Point(x, y + 1));
                                    spanDown = true;
                                } else if (spanDown && y < height - 1 && pixels[(y + 1) * width + x] != targetColor) {
                                    spanDown = false;
                                }
                                x++;
                            }
                            // An empty queue means the region is complete: its points become one
                            // TextSpec and its closed path one entry of paths, at the same index
                            // in both lists.
                            point = queue.poll();
                            if (point == null) {
                                if (path != null) {
                                    ContourTracer.shapes.add(new TextSpec(points, true));
                                    path.close();
                                    ContourTracer.paths.add(path);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        Pair<List<Path>, List<TextSpec>> traced = new Pair<>(ContourTracer.paths, ContourTracer.shapes);
        // The detached shape and stroke go back onto the transform, fetched again from the model.
        if (backgroundShape != null || glow != null) {
            TextStyle current = getTextModel().transform;
            current.shadow = backgroundShape;
            current.stroke = glow;
        }
        ArrayList<Bitmap> pieces = new ArrayList<>();
        // Each region is cut out of the rendered bitmap by its path bounds, rounded to whole
        // pixels. A region one pixel wide or high has a bound size of 0, which Math.max raises to
        // 1.
        for (Path path : traced.first) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            pieces.add(Bitmap.createBitmap(bitmap, Math.round(bounds.left), Math.round(bounds.top),
                    Math.max(1, Math.round(bounds.width())), Math.max(1, Math.round(bounds.height()))));
        }
        return new Pair<>(pieces, traced.second);
    }

    /**
     * Returns the index of the run that edits go to, or -1. In manual mode (enabled3) that is
     * maxIndex, and enabled flags are not consulted, so -1 comes back when no run is active and
     * none is created. Otherwise it is the first run with enabled set.
     */
    public final int getActiveRunIndex(boolean createIfManualTextEditor) {
        if (getTextModel().enabled3) {
            // With createIfManualTextEditor and no active run, a run built from the label length
            // is appended and becomes the active one.
            if (createIfManualTextEditor && getTextModel().maxIndex == -1) {
                int endIndex = getTextModel().label.length();
                try {
                    getTextModel().filters.add(new ElementModel(endIndex));
                } catch (Exception e) {
                    Log.e("Exception", "addSpannable");
                }
                // getRuns is the same list as filters, so the new run sits at size - 1. If the add
                // threw, maxIndex points at the previous last run, or is -1 with an empty list.
                getTextModel().maxIndex = getRuns().size() - 1;
            }
            if (getTextModel().maxIndex != -1) {
                return getTextModel().maxIndex;
            }
        } else if (getTextModel().filters.size() > 0) {
            for (int i = 0; i < getTextModel().filters.size(); i++) {
                final ElementModel style = (ElementModel) getTextModel().filters.get(i);
                if (style.enabled) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the model's filters list itself, so changes made through it change the model.
     */
    public final List<ElementModel> getRuns() {
        return getTextModel().filters;
    }

    /**
     * Reads the run that edits go to: the active run in manual mode, else the first enabled run.
     * The transform's bold flag is the fallback when there are no runs or no such run. The run
     * field hidden is what buildLayout and renderText turn into a bold span.
     */
    public final boolean isBold() {
        if (getTextModel().filters.size() > 0) {
            if (getTextModel().enabled3) {
                if (getTextModel().maxIndex != -1) {
                    return getRuns().get(getTextModel().maxIndex).hidden;
                }
            } else {
                for (final ElementModel style : getRuns()) {
                    if (style.enabled) {
                        return style.hidden;
                    }
                }
            }
        }
        return getTextModel().transform.bold;
    }

    /**
     * True when any run with a background colour (stepIndex other than -3) covers the label from
     * offset 0 to its end; renderText then paints the fill in a flat colour instead of a gradient.
     */
    public final boolean hasFullSpanRun() {
        for (final ElementModel style : getRuns()) {
            if (style.stepIndex != -3 && style.width == 0 && style.height
                    == getTextModel().label.length()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same routing as isBold, reading visible2, which becomes an italic span. The fallback is the
     * transform's italic flag, which is drawn as a -0.2 text skew.
     */
    public final boolean isItalic() {
        if (getTextModel().filters.size() > 0) {
            if (getTextModel().enabled3) {
                if (getTextModel().maxIndex != -1) {
                    return getRuns().get(getTextModel().maxIndex).visible2;
                }
            } else {
                for (final ElementModel style : getRuns()) {
                    if (style.enabled) {
                        return style.visible2;
                    }
                }
            }
        }
        return getTextModel().transform.italic;
    }

    /**
     * Curved text skips all run spans in buildLayout and renderText and is drawn with
     * drawTextAlongPath.
     */
    public final boolean hasCurvedPath() {
        return getTextModel().transform.background != null && getTextModel().transform.background.angle > 0.0F;
    }

    /**
     * Same routing as isBold, reading selected, which becomes a StrikethroughSpan. The fallback
     * transform flag allCaps is the one renderText passes to setStrikeThruText.
     */
    public final boolean isStrikethrough() {
        if (getTextModel().filters.size() > 0) {
            if (getTextModel().enabled3) {
                if (getTextModel().maxIndex != -1) {
                    return getRuns().get(getTextModel().maxIndex).selected;
                }
            } else {
                for (final ElementModel style : getRuns()) {
                    if (style.enabled) {
                        return style.selected;
                    }
                }
            }
        }
        return getTextModel().transform.allCaps;
    }

    /**
     * Same routing as isBold, reading locked2, which becomes an UnderlineSpan; the fallback is the
     * transform's underline flag.
     */
    public final boolean isUnderlined() {
        if (getTextModel().filters.size() > 0) {
            if (getTextModel().enabled3) {
                if (getTextModel().maxIndex != -1) {
                    return getRuns().get(getTextModel().maxIndex).locked2;
                }
            } else {
                for (final ElementModel style : getRuns()) {
                    if (style.enabled) {
                        return style.locked2;
                    }
                }
            }
        }
        return getTextModel().transform.underline;
    }

    /**
     * label is the string actually laid out and may hold the spacers added by buildSpannableText;
     * this resets it to the plain text.
     */
    public final void syncDisplayText() {
        getTextModel().label = getTextModel().text;
    }

    /**
     * This collapses the text to one line. It stores in offsetY how much narrower the text is than
     * the current layout, as a fraction of canvasHeight. For example, (900-700)/1000 = 0.2.
     * renderText adds offsetY*canvasHeight back to the width.
     */
    public final void updateLetterSpacing() {
        if (textPaint == null || layout == null) {
            return;
        }
        // visible2 lets buildLayout keep the full width, and clearing visible3 lets renderText cap
        // the width at maxWidthRatio.
        getTextModel().visible2 = true;
        float maxWidth = layout.getWidth();
        getTextModel().visible3 = false;
        // hint holds the unwrapped text saved by rewrapLines, so collapsing starts from it rather
        // than from the re-broken lines.
        if (getTextModel().hint != null) {
            getTextModel().text = getTextModel().hint;
        }
        getTextModel().text = getTextModel().text.replace("\n", " ").trim();
        float newWidth = measureTextWidth(getTextModel().text);
        getTextModel().offsetY = (maxWidth - newWidth) / canvasHeight;
        // Clearing the cached width makes the next renderText measure the new single line instead
        // of reusing the old widest line.
        getTextModel().alpha2 = 0.0F;
    }

    /**
     * Splits the text into the lines of the current layout and keeps the unwrapped text as hint.
     */
    public final void rewrapLines() {
        // Works only when the layout's line count differs from the number of lines in the text.
        // The label, with newlines turned into spaces, is cut at each layout line's start and end
        // offsets, and each piece is trimmed and joined with newlines. Example: "a b c" laid out
        // as "a b " and "c" gives "a b\nc". An exception is logged, and the text keeps whatever
        // had been assigned to it by then.
        try {
            needsRelayout = true;
            getTextModel().visible2 = true;
            String layerText = getTextModel().text;
            if (layerText != null) {
                int lineCount = layerText.split("\n").length;
                if (layout != null && layout.getLineCount() != lineCount) {
                    getTextModel().hint = layerText;
                    getTextModel().text = getTextModel().label.replace("\n", " ");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < this.layout.getLineCount(); i++) {
                        int lineStart = this.layout.getLineStart(i);
                        int lineEnd = this.layout.getLineEnd(i);
                        stringBuilder.append(getTextModel().text.substring(lineStart, lineEnd).trim());
                        if (i != this.layout.getLineCount() - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                    getTextModel().text = stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout field from the model and caches its widest line without drawing anything.
     * The width steps follow renderText, but the cap is a fixed 90% of canvasHeight that visible2
     * turns off, background colour spans are added whatever the tag, and the layout includes
     * padding.
     */
    public final void buildLayout(LayerConfig config) {
        if (strokePaint == null) {
            strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        }
        boolean isCurved = hasCurvedPath();
        // Both paints are shared with renderText, which can leave a colour, gradient shader or
        // shadow layer on them, so those are reset before measuring.
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setShader(null);
        strokePaint.clearShadowLayer();
        Typeface typeface;
        try {
            TextStyle transform = config.transform;
            // A typeface that fails to load falls back to Typeface.DEFAULT_BOLD, and layout goes
            // on.
            typeface = fontProvider.loadTypefaceByType(transform.fontName, transform.text);
        } catch (Exception exception) {
            typeface = Typeface.DEFAULT_BOLD;
            exception.printStackTrace();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(config.transform.fontSize * density);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(config.transform.bold);
        textPaint.setStrikeThruText(config.transform.allCaps);
        textPaint.setUnderlineText(config.transform.underline);
        // Called before measuring because it rewrites the model's label, which measureTextWidth
        // and the run clamping below read.
        SpannableString spannableString = buildSpannableText();
        float textWidth = measureTextWidth(config.label);
        int paddingWidth = (int) (getPaddingOffset() + textWidth);
        int width;
        if (isCurved || getTextModel().visible2) {
            width = paddingWidth;
        } else {
            // Unless the text is curved or set to free width (visible2), the box is capped at 90%
            // of canvasHeight.
            width = (int) Math.min(paddingWidth, canvasHeight * 0.9F);
        }
        float limitedWidth = width;
        // offsetY widens or narrows the box by a fraction of canvasHeight: width 800, offsetY -0.1
        // and canvasHeight 1000 give 700. A result under 1 falls back to the width of "A".
        int adjustedWidth = (int) (canvasHeight * config.offsetY + limitedWidth);
        int minSize = (int) textPaint.measureText("A");
        if (adjustedWidth < 1) {
            adjustedWidth = minSize;
        }
        // A single-line label always takes the adjusted width, but a multi-line label takes it
        // only when it is not narrower. Example: 800 adjusted to 700 stays 800 for two lines and
        // becomes 700 for one line.
        if (config.label.split("\n").length <= 1 || adjustedWidth >= width) {
            width = adjustedWidth;
        }
        // Italic is drawn as a -0.2 horizontal skew of the whole paint, not with an italic
        // typeface.
        if (config.transform.italic) {
            textPaint.setTextSkewX(-0.2F);
        } else {
            textPaint.setTextSkewX(0.0F);
        }
        if (!hasCurvedPath()) {
            for (final ElementModel style : getRuns()) {
                // Run bounds are clamped to the label length so setSpan does not throw after the
                // text got shorter, and the clamped values stay in the model. Example: a run 3..10
                // over a 6-character label becomes 3..6.
                if (style.height > getTextModel().label.length()) {
                    style.height = getTextModel().label.length();
                }
                if (style.width > getTextModel().label.length()) {
                    style.width = getTextModel().label.length();
                }
                // A dirty run whose first character is a space gets no spans at all.
                if (style.dirty && style.width < getTextModel().label.length()
                        && spannableString.toString().charAt(style.width) == ' ') {
                    continue;
                }
                // stepIndex -3 means no background colour; any other value is used as the span
                // colour.
                if (style.stepIndex != -3) {
                    spannableString.setSpan(new BackgroundColorSpan(style.stepIndex), style.width, style.height,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.text != null) {
                    spannableString.setSpan(new TypefaceStyleSpan(fontProvider.loadTypefaceByType(style.text, style.tag)),
                            style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.scale != -1.0F) {
                    spannableString.setSpan(new RelativeSizeSpan(style.scale), style.width, style.height,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A flagged run gets an AyahMarkerSpan in place of its gradient and solid colour
                // spans. A startTime of -3 likewise means no solid colour span.
                if (style.flagged) {
                    spannableString.setSpan(new AyahMarkerSpan(style), style.width, style.height,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (style.fillStyle != null) {
                        GradientSpan gradientSpan = new GradientSpan(style.stepIndex != -3, style.fillStyle, style.order,
                                style.width, style.height, getTextModel().label);
                        spannableString.setSpan(gradientSpan, style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (style.startTime != -3) {
                        spannableString.setSpan(new SolidColorSpan(style.startTime), style.width, style.height,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (style.locked2) {
                    spannableString.setSpan(new UnderlineSpan(), style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.selected) {
                    spannableString.setSpan(new StrikethroughSpan(), style.width, style.height,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Bold and italic together become one BOLD_ITALIC span. Otherwise bold is set at
                // once, and continue skips only the italic span, which is the last step of the
                // loop.
                StyleSpan styv;
                if (style.visible2 && style.hidden) {
                    styv = new StyleSpan(Typeface.BOLD_ITALIC);
                } else {
                    if (style.hidden) {
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), style.width, style.height,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!style.visible2) {
                        continue;
                    }
                    styv = new StyleSpan(Typeface.ITALIC);
                }
                spannableString.setSpan(styv, style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Text that is not centred and has a shadow shape is laid out 4% of the padded width
        // narrower, and a shadow shape of type 15 takes a further 6% through getCurveInset.
        // Example: padded width and box width both 1000 give 1000 - 40 - 60 = 900.
        int layoutInset = config.transform.getAlignment() != Layout.Alignment.ALIGN_CENTER
                && config.transform.shadow != null ? (int) (paddingWidth * 0.04F) : 0;
        int curveInset = getCurveInset(width);
        // lineSpacing is stored in tenths: 12 gives a line spacing multiplier of 1.2.
        layout = StaticLayout.Builder.obtain(spannableString, 0, spannableString.length(), textPaint,
                        width - layoutInset - curveInset)
                .setAlignment(config.transform.getAlignment())
                .setLineSpacing(0.0F, config.lineSpacing / 10.0F)
                .setIncludePad(true)
                .build();
        float maxWidth = 0.0F;
        for (int i = 0; i < layout.getLineCount(); i++) {
            maxWidth = Math.max(layout.getLineWidth(i), maxWidth);
        }
        // The widest line is cached as a fraction of canvasHeight. renderText uses alpha2*canvasHeight
        // instead of measuring again when this is non-zero.
        getTextModel().alpha2 = maxWidth / canvasHeight;
    }

    /**
     * The old bitmap is recycled and dropped before updateBounds renders a new one. An
     * OutOfMemoryError while rendering is logged and leaves renderedBitmap null.
     */
    public final void invalidateBitmap() {
        try {
            if (renderedBitmap != null) {
                if (!renderedBitmap.isRecycled()) {
                    renderedBitmap.recycle();
                }
                renderedBitmap = null;
            }
            updateBounds();
        } catch (OutOfMemoryError e) {
            Log.e("OutOfMemoryError", "updateEntity");
        }
    }

    /** The text changed: it is rendered again and the canvas redraws it. */
    public final void refresh() {
        updateBounds();
        setChanged(true);
    }

    /**
     * Renders the model and installs the result as renderedBitmap. The old bitmap is recycled
     * unless renderText handed back the same instance, and the alpha mask is dropped so draw
     * builds it again from the new pixels. An exception from rendering is logged and keeps the
     * previous bitmap and srcPoints.
     */
    public final void updateBounds() {
        try {
            final Bitmap bitmap = renderText(getTextModel());
            if (renderedBitmap != null && renderedBitmap != bitmap && !renderedBitmap.isRecycled()) {
                renderedBitmap.recycle();
            }
            renderedBitmap = bitmap;
            if (alphaMask != null && !alphaMask.isRecycled()) {
                alphaMask.recycle();
            }
            alphaMask = null;
            float width = (float) bitmap.getWidth();
            float height = (float) renderedBitmap.getHeight();
            scale = 1.0f;
            // srcPoints is the bounding polygon in bitmap pixels: four srcPoints and then the first
            // point again. It always holds 10 floats.
            srcPoints[0] = 0;
            srcPoints[1] = 0;
            srcPoints[2] = width;
            srcPoints[3] = 0;
            srcPoints[4] = width;
            srcPoints[5] = height;
            srcPoints[6] = 0;
            srcPoints[7] = height;
            srcPoints[8] = 0;
            srcPoints[9] = 0;
            updateMatrix();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints renderedBitmap through the layer matrix, with a blurred shadow under it when enabled.
     * Nothing is drawn while renderedBitmap is null, for example after release.
     */
    @Override
    public final void draw(Canvas canvas, Paint paint) {
        if (renderedBitmap != null) {
            final LayerConfig textLayer = getTextModel();
            // The blurred pass needs a model shadow, a shadow shape from the last render
            // (hasBlur), a paint to draw with, and a non-preview draw.
            final boolean shouldDrawShadow = textLayer.shadow != null
                    && hasBlur
                    && paint != null
                    && !preview;
            if (shouldDrawShadow) {
                if (alphaMask == null) {
                    alphaMask = renderedBitmap.extractAlpha();
                }
                // The caller's paint is borrowed: its colour is saved here and restored after the
                // shadow, and its mask filter is cleared again.
                int savedColor = paint.getColor();
                paint.setColor(Color.parseColor(textLayer.shadow.color.getStartColor()));
                // The blur radius scales with the bitmap: a shadow blur of 0.05 on a 400 px wide
                // bitmap gives 20 px.
                paint.setMaskFilter(new BlurMaskFilter(
                        textLayer.shadow.blur * renderedBitmap.getWidth(),
                        BlurMaskFilter.Blur.NORMAL
                ));
                canvas.drawBitmap(alphaMask, matrix, paint);
                paint.setMaskFilter(null);
                paint.setColor(savedColor);
            } else if (alphaMask != null) {
                if (!alphaMask.isRecycled()) {
                    alphaMask.recycle();
                }
                alphaMask = null;
            }
            // the opacity panel's alpha, for this draw only: the paint is shared with the other layers
            final int paintAlpha = paint != null ? paint.getAlpha() : 255;
            // Example: a paint alpha of 255 and a layer alpha of 128 draw at 255 × 128 / 255 =
            // 128; the paint's own alpha is set back right after the bitmap is drawn.
            if (paint != null) paint.setAlpha(paintAlpha * getLayer().alpha / 255);
            canvas.drawBitmap(renderedBitmap, matrix, paint);
            if (paint != null) paint.setAlpha(paintAlpha);
        }
    }

    /**
     * Applies a solid colour to the same target as the style getters: every enabled run, or the
     * active run in manual mode, or else the transform. Runs lose any gradient, so no GradientSpan
     * competes with the new solid colour span. The background texture is recycled first, so the
     * colour is not covered by the tiled image.
     */
    public final void applyColor(Context context, String colorHex) {
        recycleOverlay();
        if (getTextModel().filters.size() > 0) {
            if (!getTextModel().enabled3) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse;
                // here that happens before any run changes, though the texture is already gone.
                int color = Color.parseColor(colorHex);
                boolean favorite = false;
                for (final ElementModel style : getRuns()) {
                    if (style.enabled) {
                        if (!favorite) {
                            favorite = style.flagged;
                        }
                        style.startTime = color;
                        style.fillStyle = null;
                    }
                }
                // When any changed run is flagged, the colour is stored under PREF_LAST_COLOR_ICON
                // in the ActPreference preferences as the hex twice, comma-separated: "#ff0000" is
                // saved as "#ff0000,#ff0000". The transform is left unchanged in this case.
                if (favorite) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("ActPreference", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PREF_LAST_COLOR_ICON", colorHex + "," + colorHex);
                    editor.apply();
                }
                return;
            }
            // In manual mode only the active run changes. The colour is remembered through
            // ColorPrefs only when that run is dirty and the hex is none of the three listed
            // strings, which String.equals compares exactly, case included.
            if (getTextModel().maxIndex != -1) {
                final ElementModel style = getRuns().get(getTextModel().maxIndex);
                style.startTime = Color.parseColor(colorHex);
                style.fillStyle = null;
                if (getRuns().get(getTextModel().maxIndex).dirty
                        && !colorHex.equals("#00FFFFFF")
                        && !colorHex.equals("#ffffff")
                        && !colorHex.equals("#000000")) {
                    ColorPrefs.saveLastColorQuranName(context, colorHex);
                }
                return;
            }
            // Manual mode with no active run falls through to the transform, as a layer without
            // runs does; the animated flag decides whether that colour is remembered.
            if (getTextModel().animated
                    && !colorHex.equals("#00FFFFFF")
                    && !colorHex.equals("#ffffff")
                    && !colorHex.equals("#000000")) {
                ColorPrefs.saveLastColorQuranName(context, colorHex);
            }
        } else if (getTextModel().animated
                && !colorHex.equals("#00FFFFFF")
                && !colorHex.equals("#ffffff")
                && !colorHex.equals("#000000")) {
            ColorPrefs.saveLastColorQuranName(context, colorHex);
        }
        getTextModel().transform.setColor(colorHex);
    }

    /**
     * Sets a GradientSpec fill, routed like applyColor: the enabled runs, else the active run in
     * manual mode, else the transform's colour. Flagged enabled runs store it with
     * ColorPrefs.saveLastColorIcon; a dirty active run or an animated layer stores it with
     * saveLastColorQuran.
     */
    public final void applyTypeface(Context context, GradientSpec shadow) {
        recycleOverlay();
        if (getTextModel().filters.size() > 0) {
            if (!getTextModel().enabled3) {
                boolean favorite = false;
                for (final ElementModel style : getRuns()) {
                    if (style.enabled) {
                        if (!favorite) {
                            favorite = style.flagged;
                        }
                        style.setFillStyle(shadow);
                    }
                }
                if (favorite) {
                    ColorPrefs.saveLastColorIcon(context, shadow);
                }
                return;
            }
            if (getTextModel().maxIndex != -1) {
                getRuns().get(getTextModel().maxIndex).setFillStyle(shadow);
                if (getRuns().get(getTextModel().maxIndex).dirty) {
                    ColorPrefs.saveLastColorQuran(context, shadow);
                }
                return;
            }
            if (getTextModel().animated) {
                ColorPrefs.saveLastColorQuran(context, shadow);
            }
        } else if (getTextModel().animated) {
            ColorPrefs.saveLastColorQuran(context, shadow);
        }
        getTextModel().transform.color = shadow;
    }

    /**
     * In manual mode every run gets the colour, not only the active one; otherwise only enabled
     * runs. The transform is never changed, so a layer without runs gets no background colour.
     * renderText draws these colours only when the model has no tag, and a value of -3 turns the
     * span off.
     */
    public final void setBackgroundColor(int color) {
        if (getTextModel().enabled3) {
            for (final ElementModel style : getRuns()) {
                style.stepIndex = color;
            }
        } else {
            for (final ElementModel style : getRuns()) {
                if (style.enabled) {
                    style.stepIndex = color;
                }
            }
        }
    }

    /**
     * The face name goes into the run's text field and the locale into tag, the pair that
     * loadTypefaceByType receives when spans are built; without a target run both go to the
     * transform.
     */
    public final void setFontFamily(String fontFace, String fontLocale) {
        if (getTextModel().filters.size() > 0) {
            if (!getTextModel().enabled3) {
                for (final ElementModel style : getRuns()) {
                    if (style.enabled) {
                        style.text = fontFace;
                        style.tag = fontLocale;
                    }
                }
                return;
            }
            if (getTextModel().maxIndex != -1) {
                final ElementModel style = getRuns().get(getTextModel().maxIndex);
                style.text = fontFace;
                style.tag = fontLocale;
                return;
            }
        }
        getTextModel().transform.fontName = fontFace;
        getTextModel().transform.text = fontLocale;
    }

    /**
     * Runs store the size as a ratio to the layer's font size, which RelativeSizeSpan applies: a
     * size of 30 on a layer of size 20 gives 1.5. Only the transform stores an absolute size.
     */
    public final void setRelativeSize(float fontSize) {
        if (getTextModel().filters.size() > 0) {
            if (!getTextModel().enabled3) {
                final float ratio = fontSize / getTextModel().transform.fontSize;
                for (final ElementModel style : getRuns()) {
                    if (style.enabled) {
                        style.scale = ratio;
                    }
                }
                return;
            }
            if (getTextModel().maxIndex != -1) {
                final float ratio = fontSize / getTextModel().transform.fontSize;
                getRuns().get(getTextModel().maxIndex).scale = ratio;
                return;
            }
        }
        getTextModel().transform.fontSize = fontSize;
    }

    /**
     * Returns the spannable that gets laid out and sets the model's label to its text. With a
     * positive limit a no-break space goes between each pair of characters, and each of these
     * spacers, at the odd indices, is scaled horizontally by limit / 10. Example: "ab" with limit
     * 5 becomes "a", a spacer at index 1 scaled to 0.5, then "b".
     */
    public final SpannableString buildSpannableText() {
        if (getTextModel().limit > 0) {
            String text = getTextModel().text;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                stringBuilder.append(text.charAt(i));
                if (i + 1 < text.length()) {
                    stringBuilder.append("\u00A0");
                }
            }
            SpannableString result = new SpannableString(stringBuilder.toString());
            if (stringBuilder.toString().length() > 1) {
                for (int i = 1; i < stringBuilder.toString().length(); i += 2) {
                    result.setSpan(new ScaleXSpan(getTextModel().limit / 10.0f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            getTextModel().label = result.toString();
            return result;
        }
        getTextModel().label = getTextModel().text;
        return new SpannableString(getTextModel().label);
    }

    /**
     * Returns the plain width of one line, corrected for sized runs lying wholly inside it: each
     * such run's default width is swapped for its width at its own scale and typeface. Example: a
     * run measuring 40 px normally and 60 px at scale 1.5 adds 20 px.
     */
    public final int measureLineWidth(String[] lines, int lineIndex) {
        float maxWidth = textPaint.measureText(lines[lineIndex]);
        try {
            int highlightStartIndex = 0;
            int i = 0;
            // The start offset of the line is the sum of the lengths of the earlier lines, plus
            // one newline after each.
            for (; i < lineIndex; i++) {
                highlightStartIndex += lines[i].length() + 1;
            }
            int highlightEndIndex = lines[i].length() + highlightStartIndex;
            Point highlightIndexRange = new Point(highlightStartIndex, highlightEndIndex);
            for (final ElementModel style : getRuns()) {
                // Runs with scale -1 are ignored, and so are runs that cross the line's start or
                // end. The run's characters come from the model's label, while the line bounds
                // come from the lines passed in.
                if (style.height <= highlightIndexRange.y && style.width >= highlightIndexRange.x && style.scale != -1.0f) {
                    String highlightedWord = getTextModel().label.substring(style.width, style.height);
                    float defaultScale = textPaint.getTextSize();
                    Typeface defaultTypeface = textPaint.getTypeface();
                    float defaultHeight = textPaint.measureText(highlightedWord);
                    if (style.text != null) {
                        try {
                            textPaint.setTypeface(fontProvider.loadTypefaceByType(style.text, style.tag));
                        } catch (Exception ignored) {
                        }
                    }
                    textPaint.setTextSize(density * style.scale * getTextModel().transform.fontSize);
                    float newHeight = textPaint.measureText(highlightedWord);
                    maxWidth += newHeight - defaultHeight;
                    // Size and typeface are restored after each run, since textPaint is shared
                    // with layout and rendering.
                    textPaint.setTextSize(defaultScale);
                    textPaint.setTypeface(defaultTypeface);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Math.round(maxWidth);
    }

    /**
     * Returns a width in pixels: padding plus the width of the row with the most characters plus
     * offsetY × canvasHeight. Example: canvasHeight 1000, a row 500 px wide and offsetY 0.1 give
     * 21 + 500 + 100 = 621. While the paints are released it returns 1.
     */
    public final int measureHeight(LayerConfig layer) {
        if (textPaint == null) {
            return 1;
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        Typeface typeface;
        try {
            typeface = fontProvider.loadTypefaceByType(layer.transform.fontName, layer.transform.text);
        } catch (Exception exception) {
            typeface = Typeface.DEFAULT_BOLD;
            exception.printStackTrace();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(layer.transform.fontSize * density);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(layer.transform.bold);
        textPaint.setUnderlineText(layer.transform.underline);
        String layerText = getLongestRow(layer.text);
        float textWidth = Math.round(textPaint.measureText(layerText)) + layer.offsetY * canvasHeight;
        return (int) (getPaddingOffset() + textWidth);
    }

    /**
     * Draws the text with its verse markers stripped and rebuilt, then traces the filled
     * regions of the result. The model's text and marker runs are restored afterwards.
     */
    public final Pair<List<Path>, List<List<Integer>>> traceOutlines(Bitmap imageBitmap, Canvas newCanvas) {
        String originalText = getTextModel().text;
        String text;
        ArrayList<ElementModel> items;
        // With skipMarkerRebuild set, the text is drawn as it is and no runs are saved, so nothing
        // is restored at the end.
        if (!getTextModel().skipMarkerRebuild) {
            items = new ArrayList<>();
            int count = getTextModel().count;
            // Copies of the marker runs are kept because rebuildMarkers removes and recreates
            // them; the copies are put back before returning.
            if (count > 0) {
                for (final ElementModel cur : ((List<ElementModel>) getTextModel().filters).subList(0, count)) {
                    items.add(cur.copy());
                }
            }
            // Diacritics are removed from the traced string only; the model text is reset further
            // down.
            text = ArabicDiacriticUtils.removeDiacritics(originalText);

            if (getTextModel().count > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                // The font name is taken only when the first run has layer index 0; with any other
                // index the prefix-stripping branch for non-zero indices runs. Each branch removes
                // what rebuildMarkers added for its font, so the numbers can be marked again.
                String fontName = getTextModel().count > 0 &&
                        ((ElementModel) getTextModel().filters.get(0)).layerIndex == 0 ?
                        ((ElementModel) getTextModel().filters.get(0)).text : null;
                if (fontName != null && (fontName.equals("\u062e\u0637 \u0648\u0631\u0634")
                        || fontName.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
                    String[] rows = text.split("\n");

                    for (int i = 0; i < rows.length; i++) {
                        String[] words = rows[i].split(" ");
                        for (int j = 0; j < words.length; j++) {
                            String word = words[j];
                            if (word.length() < 4) {
                                try {
                                    char c = word.charAt(0);
                                    // Characters from U+FC00 to U+FD1C are single-character
                                    // markers shifted back to their number: 64516 gives 64516 -
                                    // 64511 = 5. Since c - 64511 is an int, the concatenation
                                    // yields decimal digits, not a character.
                                    if (c > '\ufbff' && c < '\ufd1d') {
                                        word = "" + (c - 64511);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            stringBuilder.append(word);
                            if (j < words.length - 1) {
                                stringBuilder.append(" ");
                            }
                        }
                        if (i < rows.length - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                } else if (((ElementModel) getTextModel().filters.get(0)).layerIndex != 0) {
                    stringBuilder.append(text.replace("\u0627\u0627", ""));
                } else if (fontName != null && (fontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647")
                        || fontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649"))) {
                    stringBuilder.append(text.replace("\u06dd", ""));
                } else if (fontName != null && (fontName.equals("\u0642\u0627\u0644\u0648\u0646")
                        || fontName.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642"))) {
                    stringBuilder.append(text.replace("'\u0627", ""));
                } else if (fontName != null && (fontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")
                        || fontName.equals("\u0643\u062a\u0627\u0628"))) {
                    stringBuilder.append(text.replace("\u06dd", ""));
                } else if (fontName != null && fontName.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
                    String[] rows = text.split("\n");
                    for (int i = 0; i < rows.length; i++) {
                        String[] words = rows[i].split(" ");
                        for (int j = 0; j < words.length; j++) {
                            String word = words[j];
                            // Words under 7 characters lose both wrapper characters wherever they
                            // occur in the word.
                            if (word.length() < 7) {
                                try {
                                    if (word.contains("\ufd3f")) {
                                        word = word.replace("\ufd3f", "");
                                    }
                                    if (word.contains("\ufd3e")) {
                                        word = word.replace("\ufd3e", "");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            stringBuilder.append(word);
                            if (j < words.length - 1) {
                                stringBuilder.append(" ");
                            }
                        }
                        if (i < rows.length - 1) {
                            stringBuilder.append("\n");
                        }
                    }
                }
                // rebuildMarkers rewrites the model's marker runs and maxIndex for the stripped
                // text; the string it returns is used only here.
                text = rebuildMarkers(stringBuilder.toString(), this);
            }
            // Text and label go back to the original at once, since only the local string carries
            // the rebuilt markers.
            getTextModel().text = originalText;
            getTextModel().label = originalText;
        } else {
            text = originalText;
            items = null;
        }
        SpannableString spannableString;
        // Spaced out as buildSpannableText does, but from the local text; the label is set to this
        // string so GradientSpan sees the same characters as the layout.
        if (getTextModel().limit > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                stringBuilder.append(text.charAt(i));
                if (i + 1 < text.length()) {
                    stringBuilder.append("\u00A0");
                }
            }
            spannableString = new SpannableString(stringBuilder.toString());
            if (stringBuilder.toString().length() > 1) {
                for (int i = 1; i < stringBuilder.toString().length(); i += 2) {
                    spannableString.setSpan(new ScaleXSpan(getTextModel().limit / 10.0f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            getTextModel().label = spannableString.toString();
        } else {
            getTextModel().label = text;
            spannableString = new SpannableString(getTextModel().label);
        }
        final float alpha = getTextModel().alpha2;
        // A non-zero alpha2 is the widest line as buildLayout caches it, a fraction of
        // canvasHeight: 0.5 with 1000 gives 500 px without measuring.
        final float textWidth = alpha != 0.0F ? Math.round(alpha * canvasHeight) : measureTextWidth(text);
        int width = (int) (getPaddingOffset() + textWidth);
        // The cap here is a fixed 90% of canvasHeight, turned off by visible2, and it applies to
        // curved text as well.
        if (!getTextModel().visible2) {
            width = (int) Math.min(width, canvasHeight * 0.9F);
        }
        float limitedWidth = width;
        int adjustedWidth = (int) (canvasHeight * getTextModel().offsetY + limitedWidth);

        int minSize = (int) textPaint.measureText("A");
        if (adjustedWidth < 1) {
            adjustedWidth = minSize;
        }
        if (text.split("\n").length <= 1 || adjustedWidth >= width) {
            width = adjustedWidth;
        }

        // The spans follow renderText's, except that no background colour span is set. Run bounds
        // are clamped to this text's length, and the clamped values stay in the model's runs.
        if (!hasCurvedPath()) {
            for (final ElementModel style : getRuns()) {
                if (style.height > text.length()) {
                    style.height = text.length();
                }
                if (style.width > text.length()) {
                    style.width = text.length();
                }
                if (style.dirty && style.width < text.length() && spannableString.toString().charAt(style.width) == ' ') {
                    continue;
                }
                if (style.text != null) {
                    Typeface typeface = fontProvider.loadTypefaceByType(style.text, style.tag);
                    CharacterStyle charSpan = new CustomTypefaceSpan(typeface);
                    spannableString.setSpan(charSpan, style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.scale != -1.0f) {
                    final CharacterStyle charSpan = new RelativeSizeSpan(style.scale);
                    spannableString.setSpan(charSpan, style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.flagged) {
                    CharacterStyle characterStyle = new AyahMarkerSpan(style);
                    spannableString.setSpan(characterStyle, style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (style.fillStyle != null) {
                        CharacterStyle characterStyle;
                        characterStyle = new GradientSpan(style.stepIndex != -3, style.fillStyle, style.order, style.width, style.height, getTextModel().label);
                        spannableString.setSpan(characterStyle, style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (style.startTime != -3) {
                        CharacterStyle characterStyle = new SolidColorSpan(style.startTime);
                        spannableString.setSpan(characterStyle, style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (style.locked2) {
                    CharacterStyle underlineSpan = new UnderlineSpan();
                    spannableString.setSpan(underlineSpan, style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.selected) {
                    CharacterStyle strikethroughSpan = new StrikethroughSpan();
                    spannableString.setSpan(strikethroughSpan, style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.visible2 && style.hidden) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    continue;
                }
                if (style.hidden) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.visible2) {
                    spannableString.setSpan(new StyleSpan(Typeface.ITALIC), style.width, style.height, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        int layoutWidth = (getTextModel().transform.getAlignment() != Layout.Alignment.ALIGN_CENTER
                && getTextModel().transform.shadow != null ? (int) (width * 0.04F) : 0) - getCurveInset(width);

        // The layout is built on textPaint and drawn straight onto newCanvas; in renderText that
        // canvas has been pointed at imageBitmap. No padding is included, as in renderText.
        StaticLayout.Builder.obtain(spannableString, 0, spannableString.length(), textPaint, width - layoutWidth)
                .setAlignment(getTextModel().transform.getAlignment())
                .setLineSpacing(0, getTextModel().lineSpacing / 10f)
                .setIncludePad(false)
                .build()
                .draw(newCanvas);
        // shapes is not cleared here. pixelGroups take its place and hold flat pixel indices, row
        // × width + column, so pixel (3, 2) on a 100 px wide bitmap is 203.
        ContourTracer.paths.clear();
        ContourTracer.pixelGroups.clear();
        int imageWidth = imageBitmap.getWidth();
        int[] pixels = new int[imageBitmap.getHeight() * imageWidth];
        ContourTracer.pixels = pixels;
        imageBitmap.getPixels(pixels, 0, imageBitmap.getWidth(),
                0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        for (int y = 0; y < imageBitmap.getHeight(); y++) {
            for (int x = 0; x < imageBitmap.getWidth(); x++) {
                int pixelIndex = imageBitmap.getWidth() * y + x;
                // Same alpha-above-10 threshold as extractShapes.
                if (Color.alpha(pixels[pixelIndex]) > 10) {
                    pixels[pixelIndex] = Color.BLACK;
                } else {
                    pixels[pixelIndex] = Color.TRANSPARENT;
                }
            }
        }
        for (int row = 0; row < imageBitmap.getHeight(); row++) {
            for (int col = 0; col < imageBitmap.getWidth(); col++) {
                int pixelIndex = imageBitmap.getWidth() * row + col;
                if (pixels[pixelIndex] != Color.TRANSPARENT) {
                    int bitmapWidth = imageBitmap.getWidth();
                    int bitmapHeight = imageBitmap.getHeight();
                    Point startPixel = new Point(col, row);
                    int backgroundColor = pixels[pixelIndex];
                    if (backgroundColor != Color.GREEN) {
                        // scanline flood fill; visited pixels are marked green
                        LinkedList<Point> stack = new LinkedList<>();
                        List<Integer> pixelsToDraw = new ArrayList<>();
                        Path path = null;
                        while (true) {
                            int x = startPixel.x;
                            int y = startPixel.y;
                            int rowStart = y * bitmapWidth;
                            while (x > 0 && pixels[x - 1 + rowStart] == backgroundColor) {
                                x--;
                            }
                            boolean spanUp = false;
                            boolean spanDown = false;
                            while (x < bitmapWidth && pixels[rowStart + x] == backgroundColor) {
                                pixels[rowStart + x] = Color.GREEN;
                                pixelsToDraw.add(rowStart + x);
                                if (path == null) {
                                    path = new Path();
                                    path.moveTo(x, y);
                                }
                                path.lineTo(x, y);

                                if (!spanUp && y > 0 && pixels[(y - 1) * bitmapWidth + x] == backgroundColor) {
                                    stack.add(new Point(x, y - 1));
                                    spanUp = true;
                                } else if (spanUp && y > 0 && pixels[(y - 1) * bitmapWidth + x] != backgroundColor) {
                                    spanUp = false;
                                }

                                if (!spanDown && y < bitmapHeight - 1 && pixels[(y + 1) * bitmapWidth + x] == backgroundColor) {
                                    stack.add(new Point(x, y + 1));
                                    spanDown = true;
                                } else if (spanDown && y < bitmapHeight - 1 && pixels[(y + 1) * bitmapWidth + x] != backgroundColor) {
                                    spanDown = false;
                                }
                                x++;
                            }
                            startPixel = stack.poll();
                            if (startPixel == null) {
                                if (path != null) {
                                    ContourTracer.pixelGroups.add(pixelsToDraw);
                                    path.close();
                                    ContourTracer.paths.add(path);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        List<ElementModel> savedRuns = items;
        final Pair<List<Path>, List<List<Integer>>> result = new Pair<>(ContourTracer.paths, ContourTracer.pixelGroups);
        // imageBitmap is cleared to transparent once its pixels are read, so the caller can draw
        // the real text onto it; renderText draws the layout right after.
        imageBitmap.eraseColor(0);

        // count now counts the markers made by rebuildMarkers; they are replaced by the saved
        // copies, and count follows the number saved.
        int count = getTextModel().count;
        if (count > 0 && savedRuns != null) {
            getTextModel().filters.subList(0, count).clear();
            getTextModel().filters.addAll(0, savedRuns);
            getTextModel().count = savedRuns.size();
        }
        getTextModel().label = getTextModel().text = originalText;
        // result wraps ContourTracer's shared lists, not copies, so the next trace clears what it
        // returns.
        return new Pair<>(result.first, result.second);
    }

    /**
     * A shadow shape of type 15 narrows the layout by 6% of the given width: 1000 px gives 60 px.
     * Any other shape, or none, gives 0.
     */
    public final int getCurveInset(int layoutWidth) {
        LayerModel backgroundShape = getTextModel().transform.shadow;
        if (backgroundShape != null && backgroundShape.type == 15) {
            return (int) (layoutWidth * 0.06f);
        }
        return 0;
    }

    /**
     * Removes the tiled texture and the model's shader reference and sets textureIndex to -1.
     * applyColor and applyTypeface call it first, so their fill is not replaced by the texture
     * shader.
     */
    public final void recycleOverlay() {
        if (backgroundTexture != null && !backgroundTexture.isRecycled()) {
            backgroundTexture.recycle();
            backgroundTexture = null;
        }
        getTextModel().shader = null;
        getTextModel().textureIndex = -1;
    }

    /**
     * Draws the model into a new bitmap and returns it, setting layout and hasBlur on the way;
     * updateBounds installs the result. It builds the spannable and layout, picks a target bitmap,
     * draws the outline, then the fill with its shadow, and ends with either a shifted border
     * copy, which returns at once, or the oval effects.
     */
    public final Bitmap renderText(LayerConfig config) {
        if (strokePaint == null)
            strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        if (textPaint == null)
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        boolean isCurved = hasCurvedPath();
        // Font feature settings are reset as well, because the tagged path turns several features
        // off on both paints.
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        textPaint.setFontFeatureSettings(null);
        strokePaint.setFontFeatureSettings(null);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setShader(null);
        strokePaint.clearShadowLayer();
        try {
            final Typeface typeface = fontProvider.loadTypefaceByType(config.transform.getFontName(),
                    config.transform.getText());
            textPaint.setTypeface(typeface);
        } catch (Exception exception) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            exception.printStackTrace();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(config.transform.getFontSize() * density);
        textPaint.setFakeBoldText(config.transform.isBold());
        textPaint.setStrikeThruText(config.transform.isAllCaps());
        textPaint.setUnderlineText(config.transform.isUnderline());
        SpannableString spannableString = buildSpannableText();
        // A non-zero alpha2 is buildLayout's cached widest line, so measuring is skipped;
        // updateLetterSpacing sets it to 0 to force a fresh measurement.
        final float textWidth = config.getAlpha2() != 0.0F ? Math.round(config.getAlpha2() * canvasHeight)
                : measureTextWidth(config.getLabel());
        int width = (int) (getPaddingOffset() + textWidth);
        // Example: with maxWidthRatio 0.95 and canvasHeight 2000, a 2100 px box becomes 1900 px.
        if (!isCurved && !getTextModel().isVisible3()) {
            width = (int) Math.min(width, canvasHeight * maxWidthRatio);
        }
        int adjustedWidth;
        // Curved text ignores offsetY.
        if (!isCurved) {
            float scaleBase = canvasHeight;
            adjustedWidth = (int) (config.getOffsetY() * scaleBase + width);
        } else {
            adjustedWidth = width;
        }
        int minSize = (int) textPaint.measureText("A");
        if (adjustedWidth < 1) {
            adjustedWidth = minSize;
        }
        // A fixed layout takes the adjusted width even when it narrows multi-line text.
        if (config.isFixedLayout() || config.getLabel().split("\n").length <= 1 || adjustedWidth >= width) {
            width = adjustedWidth;
        }
        float skewX = 0.0f;

        if (config.transform.isItalic()) { //italic
            skewX = -0.2f;
        }
        textPaint.setTextSkewX(skewX);

        // The stroke's blur value is the outline width, scaled by density further down, so a
        // stroke with blur 0 draws no outline.
        boolean outLineBool = config.transform.getStroke() != null
                && config.transform.getStroke().getBlur() > 0.0f;
        hasBlur = (config.transform.getShadow() != null);

        if (!hasCurvedPath()) {
            for (final ElementModel style : (List<ElementModel>) getTextModel().getFilters()) {

                if (style.getHeight() > getTextModel().getLabel().length()) {
                    style.setHeight(getTextModel().getLabel().length());
                }

                if (style.getWidth() > getTextModel().getLabel().length()) {
                    style.setWidth(getTextModel().getLabel().length());
                }

                if (style.isDirty() && style.getWidth() < getTextModel().getLabel().length()
                        && spannableString.toString().charAt(style.getWidth()) == ' ') {
                    continue;
                }

                // With a tag set, runs get no background colour span.
                if (style.getStepIndex() != -3 && getTextModel().getTag() == null) {
                    CharacterStyle characterStyle = new BackgroundColorSpan(style.getStepIndex());
                    spannableString.setSpan(characterStyle, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A run typeface that fails to load is skipped, and the run keeps the layer's
                // typeface.
                try {
                    if (style.getText() != null) {
                        Typeface customTypeface = fontProvider.loadTypefaceByType(style.getText(), style.getTag());
                        CharacterStyle textTypeface = new CustomTypefaceSpan(customTypeface);
                        spannableString.setSpan(textTypeface, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (Exception ignored) {
                }
                if (style.getScale() != -1.0f) {
                    final CharacterStyle charSpan = new RelativeSizeSpan(style.getScale());
                    spannableString.setSpan(charSpan, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                CharacterStyle characterStyle;
                if (style.isFlagged()) {
                    characterStyle = new AyahMarkerSpan(style);
                    spannableString.setSpan(characterStyle, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (style.getFillStyle() != null) {
                        characterStyle = new GradientSpan(style.getStepIndex() != -3, style.getFillStyle(), style.getOrder(),
                                style.getWidth(), style.getHeight(), getTextModel().getLabel());
                        spannableString.setSpan(characterStyle, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (style.getStartTime() != -3) {
                        characterStyle = new SolidColorSpan(style.getStartTime());
                        spannableString.setSpan(characterStyle, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                if (style.isLocked2()) {
                    CharacterStyle underlineSpan = new UnderlineSpan();
                    spannableString.setSpan(underlineSpan, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.isSelected()) {
                    CharacterStyle strikethroughSpan = new StrikethroughSpan();
                    spannableString.setSpan(strikethroughSpan, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                CharacterStyle styv;
                if (style.isVisible2() && style.isHidden()) {
                    styv = new StyleSpan(Typeface.BOLD_ITALIC);
                } else {
                    if (style.isHidden()) {
                        styv = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(styv, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!style.isVisible2()) {
                        continue;
                    }
                    styv = new StyleSpan(Typeface.ITALIC);
                }
                spannableString.setSpan(styv, style.getWidth(), style.getHeight(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        int layoutWidth = config.transform.getAlignment() != Layout.Alignment.ALIGN_CENTER && hasBlur
                ? (int) (width * 0.04f) : 0;

        int paddingRight = layoutWidth - getCurveInset(width);
        layout = StaticLayout.Builder.obtain(spannableString, 0, spannableString.length(), textPaint, width - paddingRight)
                .setAlignment(config.transform.getAlignment())
                .setLineSpacing(0, config.getLineSpacing() / 10f)
                .setIncludePad(false)
                .build();
        // When the line count differs from maxLines, the text is laid out again at the sum of its
        // last two line widths plus 0.1%, truncated to an int: lines of 300 and 200 px give a
        // width of 500.
        if (maxLines != -1) {
            try {
                if (layout.getLineCount() != maxLines) {
                    float lastLineWidth = layout.getLineWidth(layout.getLineCount() - 1);
                    float maxWidth = (int) (lastLineWidth + layout.getLineWidth(layout.getLineCount() - 2));

                    layout = StaticLayout.Builder.obtain(spannableString, 0, spannableString.length(), textPaint,
                                    (int) (0.001f * maxWidth + maxWidth))
                            .setAlignment(config.transform.getAlignment())
                            .setLineSpacing(0, config.getLineSpacing() / 10f)
                            .setIncludePad(false)
                            .build();
                }
            } catch (Exception ignored) {
            }
        }
        // canvasWidth cancels out, so this is the layout height in pixels.
        float scaledHeight = canvasWidth * 1.0f * layout.getHeight();
        float heightBase = canvasWidth;
        int height = (int) (scaledHeight / heightBase);

        if (!isCurved) {
            // extraHeight is a fraction of canvasWidth added to non-curved text. For example, 0.1 ×
            // 1000 adds 100 px.
            height = (int) (config.getExtraHeight() * heightBase + height);
        }
        if (height < minSize && !config.isFixedLayout()) {
            height = minSize;
        }
        // Width and height are raised to the width of "A", so even empty text gets a bitmap at
        // least that size.
        if (width < minSize) {
            width = minSize;
        }
        if (height < minSize) {
            height = minSize;
        }
        Canvas canvas = new Canvas();
        Bitmap bitmap2;
        float shadowOffset;
        // The bitmap for a shadow shape comes from the renderer returned by FontUtils.getRenderer,
        // which is handed the size, canvas, layout, shape and mirroring flag; no vertical offset
        // is used then.
        if (hasBlur) {
            ShapeRenderer blurHelper = FontUtils.getRenderer();
            LayerModel shadow = config.transform.getShadow();
            bitmap2 = blurHelper.renderStyle(width, height, canvas, layout, shadow, getTextModel().isMirrored());
            shadowOffset = 0;
        } else if (!isCurved) {
            // Straight text gets a bitmap as wide as the layout, with the text centred vertically:
            // a 120 px bitmap over a 100 px layout moves the canvas down by 10 px.
            bitmap2 = Bitmap.createBitmap(layout.getWidth(), height, bitmapConfig);
            canvas.setBitmap(bitmap2);
            shadowOffset = (bitmap2.getHeight() - layout.getHeight()) / 2f;
            canvas.translate(0, shadowOffset);
        } else {
            float layoutWidthF = layout.getWidth();
            // Curved text gets extra height of angle × layout width: angle 0.3, a 500 px layout
            // and height 100 give 250.
            int curvedHeight = (int) (getTextModel().transform.getBackground().getAngle() * layoutWidthF + height);
            bitmap2 = Bitmap.createBitmap(layout.getWidth(), curvedHeight, bitmapConfig);
            canvas.setBitmap(bitmap2);
            shadowOffset = 0;
        }
        Bitmap bitmapOverlay;
        // With a tag and an outline or shadow shape, outside preview, the text is drawn onto a
        // separate overlay that ContourTracer fills; the overlay is composited onto the main
        // bitmap in the drawing block. An exception leaves the overlay partly drawn, or null if it
        // came before the overlay was created.
        if (getTextModel().getTag() != null && !isPreview() && (outLineBool || config.transform.getShadow() != null)) {
            bitmapOverlay = null;
            try {
                if (config.transform.getColor() != null) {
                    final GradientSpec color = config.transform.getColor();
                    // A solid colour, or a background run over the whole label, is drawn flat with
                    // the start colour; otherwise an angled gradient across the width is set as
                    // the shader.
                    if (StudioUtils.isSolidColor(color) || hasFullSpanRun()) {
                        textPaint.setColor(Color.parseColor(color.getStartColor()));
                    } else {
                        textPaint.setColor(Color.parseColor(color.getStartColor()));
                        textPaint.setShader(GradientFactory.createAngledGradient(config.transform.getColor(), width,
                                config.getGradientAngle()));
                    }
                }
                bitmapOverlay = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(),
                        bitmap2.getConfig());
                if (getTextModel().getTag() != null) {
                    // The listed OpenType features (contextual alternates, cursive, and the
                    // ligature features) are turned off on both paints before any tagged drawing.
                    textPaint.setFontFeatureSettings("calt off,cursive off ,clig off ,rlig off,liga off");
                    strokePaint.setFontFeatureSettings("calt off,cursive off ,clig off ,rlig off,liga off");
                }
                canvas.setBitmap(bitmapOverlay);

                // With a fixed layout the text is drawn and filled from the model's keyframes.
                // Otherwise traceOutlines finds the regions on the overlay and clears it, the
                // layout is drawn again, and fillContours fills the regions, given the number of
                // diacritics in the text.
                if (getTextModel().isFixedLayout()) {
                    layout.draw(canvas);
                    if (getTextModel().getKeyframes().size() > 0) {
                        ContourTracer.fillFromPoints(bitmapOverlay, getTextModel().getTag(), getTextModel().getKeyframes());
                    }
                } else {
                    final Pair<List<Path>, List<List<Integer>>> result = traceOutlines(bitmapOverlay, canvas);
                    layout.draw(canvas);
                    ContourTracer.fillContours(bitmapOverlay, getTextModel().getTag(), result.first, result.second,
                            ArabicDiacriticUtils.countDiacritics(getTextModel().getText()));
                }
            } catch (Exception ignored) {
            }
            // The canvas goes back to the main bitmap and the gradient is removed, so the later
            // passes start without it.
            canvas.setBitmap(bitmap2);
            textPaint.setShader(null);
        } else {
            bitmapOverlay = null;
        }

        // The outline paint copies size, typeface, bold, underline and skew from the fill paint so
        // its glyphs line up; a stroke blur of 3 at density 2 gives a 6 px stroke.
        if (outLineBool && !isPreview()) {
            strokePaint.setTextSize(textPaint.getTextSize());
            strokePaint.setTypeface(textPaint.getTypeface());
            strokePaint.setFakeBoldText(config.transform.isBold());
            strokePaint.setUnderlineText(config.transform.isUnderline());
            strokePaint.setTextSkewX(textPaint.getTextSkewX());
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeWidth((config.transform.getStroke().getBlur() * density));
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (!isCurved) {
                // The outline layout uses the stroke paint and the main layout's width and
                // padding, so both wrap and sit the same way.
                final Layout layout2 = StaticLayout.Builder.obtain(spannableString, 0, spannableString.length(), strokePaint, layout.getWidth())
                        .setAlignment(config.transform.getAlignment())
                        .setLineSpacing(0, config.getLineSpacing() / 10f)
                        .setIncludePad(false)
                        .build();
                // Without a shadow shape, a model shadow is drawn under the outline as a glow
                // whose radius is the shadow blur times the layout width: 0.02 on 500 px gives 10
                // px.
                if (getTextModel().getShadow() != null && !hasBlur) {
                    strokePaint.setColor(Color.parseColor(getTextModel().getShadow().getColor().getStartColor()));
                    strokePaint.setShadowLayer(getTextModel().getShadow().getBlur() * layout2.getWidth(), 0, 0, strokePaint.getColor());
                    layout2.draw(canvas);
                    strokePaint.clearShadowLayer();
                }
                strokePaint.clearShadowLayer();
                // With a stroke colour the outline gets an angled gradient across the layout
                // width; without one it keeps whichever colour the paint last had.
                GradientSpec outlineColor = config.transform.getStroke().getColor();
                if (outlineColor != null) {
                    strokePaint.setColor(Color.parseColor(outlineColor.getStartColor()));
                    strokePaint.setShader(GradientFactory.createAngledGradient(config.transform.getStroke().getColor(),
                            layout.getWidth(), config.getGradientAngle()));
                }
                layout2.draw(canvas);
            } else {
                // Curved outlines take the shadow as a shadow layer on the stroke paint and are
                // drawn along the same path as the fill.
                if (getTextModel().getShadow() != null && !hasBlur) {
                    strokePaint.setShadowLayer(getTextModel().getShadow().getBlur() * layout.getWidth(), 0, 0,
                            Color.parseColor(getTextModel().getShadow().getColor().getStartColor()));
                }
                drawTextAlongPath(canvas, strokePaint);
            }
        }
        // Each finished branch leaves this block with a labelled break and goes on to the border
        // and effects step.
        drawing:
        {
            if (!isCurved) {
                if (getTextModel().getTag() != null && !isPreview()) {
                    // An OutOfMemoryError anywhere in this branch is caught, and the bitmap as
                    // drawn so far is kept.
                    try {
                        Bitmap shadowBitmap;
                        if (getTextModel().isFixedLayout()) {
                            // The overlay from the tagged pass is composited here, over an
                            // optional shadow drawn from the layout shifted by shadowOffset, with
                            // the shift undone afterwards.
                            if (bitmapOverlay != null) {
                                canvas.setBitmap(bitmap2);
                                if (getTextModel().getShadow() != null && !hasBlur) {
                                    canvas.translate(0, shadowOffset);
                                    textPaint.setShader(null);
                                    textPaint.setColor(Color.parseColor(getTextModel().getShadow().getColor().getStartColor()));
                                    textPaint.setShadowLayer(getTextModel().getShadow().getBlur() * layout.getWidth(), 0, 0, textPaint.getColor());
                                    layout.draw(canvas);
                                    textPaint.clearShadowLayer();
                                    canvas.translate(0, -shadowOffset);
                                }
                                canvas.drawBitmap(bitmapOverlay, 0, 0, null);
                                break drawing;
                            }
                            // Without an overlay (no outline and no shadow shape, or the tagged
                            // pass failed early), the layout is drawn with the fill colour, the
                            // texture and, when keyframes exist, the keyframe fill.
                            if (config.transform.getColor() != null) {
                                final GradientSpec color = config.transform.getColor();
                                if (StudioUtils.isSolidColor(color) || hasFullSpanRun()) {
                                    textPaint.setColor(Color.parseColor(color.getStartColor()));
                                } else {
                                    textPaint.setColor(Color.parseColor(color.getStartColor()));
                                    textPaint.setShader(GradientFactory.createAngledGradient(config.transform.getColor(), width,
                                            config.getGradientAngle()));
                                }
                            }
                            if (backgroundTexture != null) {
                                Shader shader = new BitmapShader(backgroundTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                layout.getPaint().setShader(shader);
                            }
                            layout.draw(canvas);
                            if (getTextModel().getKeyframes().size() > 0) {
                                ContourTracer.fillFromPoints(bitmap2, getTextModel().getTag(), getTextModel().getKeyframes());
                            }
                            if (getTextModel().getShadow() == null || hasBlur) {
                                break drawing;
                            }
                            // The shadow pass needs a model shadow and no shadow shape. It draws
                            // the shadowed layout into a new bitmap, draws the finished text over
                            // it, recycles the old bitmap, and makes the new one the result.
                            shadowBitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(),
                                    bitmap2.getConfig());
                            canvas.setBitmap(shadowBitmap);
                            canvas.translate(0, shadowOffset);
                            textPaint.setShader(null);
                            textPaint.setColor(Color.parseColor(getTextModel().getShadow().getColor().getStartColor()));
                            textPaint.setShadowLayer(getTextModel().getShadow().getBlur() * layout.getWidth(), 0, 0, textPaint.getColor());
                            layout.draw(canvas);
                            textPaint.clearShadowLayer();
                            // The canvas is still translated by shadowOffset, so drawing at
                            // -shadowOffset puts the finished text back at its own position.
                            canvas.drawBitmap(bitmap2, 0, -shadowOffset, null);
                            if (!bitmap2.isRecycled()) {
                                bitmap2.recycle();
                            }
                        } else {
                            if (bitmapOverlay != null) {
                                canvas = new Canvas(bitmap2);
                                if (getTextModel().getShadow() != null && !hasBlur) {
                                    canvas.translate(0, shadowOffset);
                                    textPaint.setShader(null);
                                    textPaint.setColor(Color.parseColor(getTextModel().getShadow().getColor().getStartColor()));
                                    textPaint.setShadowLayer(getTextModel().getShadow().getBlur() * layout.getWidth(), 0, 0, textPaint.getColor());
                                    layout.draw(canvas);
                                    textPaint.clearShadowLayer();
                                    canvas.translate(0, -shadowOffset);
                                }
                                canvas.drawBitmap(bitmapOverlay, 0, 0, null);
                                break drawing;
                            }
                            if (getTextModel().getTag() != null) {
                                textPaint.setFontFeatureSettings("calt off,cursive off ,clig off ,rlig off,liga off");
                                strokePaint.setFontFeatureSettings("calt off,cursive off ,clig off ,rlig off,liga off");
                            }
                            if (config.transform.getColor() != null) {
                                final GradientSpec color = config.transform.getColor();
                                if (StudioUtils.isSolidColor(color) || hasFullSpanRun()) {
                                    textPaint.setColor(Color.parseColor(color.getStartColor()));
                                } else {
                                    textPaint.setColor(Color.parseColor(color.getStartColor()));
                                    textPaint.setShader(GradientFactory.createAngledGradient(config.transform.getColor(), width,
                                            config.getGradientAngle()));
                                }
                            }
                            // Same order as the overlay branch: trace the regions, draw the
                            // layout, then fill the regions.
                            final Pair<List<Path>, List<List<Integer>>> result = traceOutlines(bitmap2, canvas);
                            layout.draw(canvas);
                            ContourTracer.fillContours(bitmap2, getTextModel().getTag(), result.first, result.second,
                                    ArabicDiacriticUtils.countDiacritics(getTextModel().getText()));
                            if (getTextModel().getShadow() == null || hasBlur) {
                                break drawing;
                            }
                            shadowBitmap = Bitmap.createBitmap(bitmap2.getWidth(), bitmap2.getHeight(),
                                    bitmap2.getConfig());
                            canvas.setBitmap(shadowBitmap);
                            canvas.translate(0, shadowOffset);
                            textPaint.setShader(null);
                            textPaint.setColor(Color.parseColor(getTextModel().getShadow().getColor().getStartColor()));
                            textPaint.setShadowLayer(getTextModel().getShadow().getBlur() * layout.getWidth(), 0, 0, textPaint.getColor());
                            layout.draw(canvas);
                            textPaint.clearShadowLayer();
                            canvas.drawBitmap(bitmap2, 0, -shadowOffset, null);
                            if (!bitmap2.isRecycled()) {
                                bitmap2.recycle();
                            }
                        }
                        bitmap2 = shadowBitmap;
                        break drawing;
                    } catch (OutOfMemoryError ignored) {
                    }
                } else {
                    // Untagged straight text: a first draw with a shadow layer in the reset
                    // colour, then the fill colour and texture are set, and the layout is drawn
                    // again right after this if-else.
                    if (getTextModel().getShadow() != null && !hasBlur && !outLineBool && !isPreview()) {
                        textPaint.setShadowLayer(getTextModel().getShadow().getBlur() * layout.getWidth(), 0, 0,
                                Color.parseColor(getTextModel().getShadow().getColor().getStartColor()));
                        layout.draw(canvas);
                    }
                    if (config.transform.getColor() != null) {
                        final GradientSpec color = config.transform.getColor();
                        if (StudioUtils.isSolidColor(color) || hasFullSpanRun()) {
                            textPaint.setColor(Color.parseColor(color.getStartColor()));
                        } else {
                            textPaint.setColor(Color.parseColor(color.getStartColor()));
                            textPaint.setShader(GradientFactory.createAngledGradient(config.transform.getColor(), width,
                                    config.getGradientAngle()));
                        }
                    }
                    if (backgroundTexture != null) {
                        Shader shader = new BitmapShader(backgroundTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        layout.getPaint().setShader(shader);
                    }
                }
                // Every path through the tagged branch ends in a break, so this draw is reached
                // from it only after an OutOfMemoryError.
                layout.draw(canvas);
            } else {

                // For curved text the colour, texture and shadow all go on textPaint, which
                // drawTextAlongPath uses directly.
                if (config.transform.getColor() != null) {
                    final GradientSpec color = config.transform.getColor();
                    if (StudioUtils.isSolidColor(color) || hasFullSpanRun()) {
                        textPaint.setColor(Color.parseColor(color.getStartColor()));
                    } else {
                        textPaint.setColor(Color.parseColor(color.getStartColor()));
                        textPaint.setShader(GradientFactory.createAngledGradient(config.transform.getColor(), width,
                                config.getGradientAngle()));
                    }
                }
                if (backgroundTexture != null) {
                    Shader shader = new BitmapShader(backgroundTexture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    (!isCurved ? layout.getPaint() : textPaint).setShader(shader);
                }
                if (getTextModel().getShadow() != null && !hasBlur && !outLineBool && !isPreview()) {
                    textPaint.setShadowLayer(getTextModel().getShadow().getBlur() * layout.getWidth(), 0, 0,
                            Color.parseColor(getTextModel().getShadow().getColor().getStartColor()));
                }
                drawTextAlongPath(canvas, textPaint);
            }
        }

        if (config.getFontSpec() != null && !isPreview()) { // text border
            final FontSpec border = config.getFontSpec();
            GradientSpec borderColor = border.getFont();
            // The border copy is offset by stepSize × width and maxSize × height: width 400 and
            // stepSize 0.05 give 20 px, and the result is then 420 px wide.
            final int offsetX = (int) (border.getStepSize() * bitmap2.getWidth());
            final int offsetY = (int) (border.getMaxSize() * bitmap2.getHeight());
            int borderWidth = bitmap2.getWidth() + Math.abs(offsetX);

            int borderHeight = bitmap2.getHeight() + Math.abs(offsetY);
            Bitmap borderBitmap = Bitmap.createBitmap(borderWidth, borderHeight, bitmapConfig);
            // The copy is recoloured by fillWithShader, so only its existing pixels take the
            // border colour; it is drawn shifted, at the border's alpha (getLimit), and the
            // original text is drawn on top.
            Bitmap tint = bitmap2.copy(bitmap2.getConfig(), true);
            fillWithShader(new Canvas(tint), borderColor);
            textPaint.setShader(GradientFactory.createColorGradient(bitmap2.getWidth(), bitmap2.getHeight(), borderColor));
            textPaint.setAlpha(border.getLimit());
            canvas = new Canvas(borderBitmap);
            textPaint.setMaskFilter(null);
            // A negative offset moves the text right or down, so the copy fits on the left or top.
            canvas.translate(Math.max(-offsetX, 0), Math.max(-offsetY, 0));
            canvas.drawBitmap(tint, 0 + offsetX, 0 + offsetY, textPaint);


            canvas.drawBitmap(bitmap2, 0, 0, null);

            textPaint.setMaskFilter(null);
            textPaint.setAlpha(255);
            try {
                if (!bitmap2.isRecycled()) {
                    bitmap2.recycle();
                }
                if (!tint.isRecycled()) {
                    tint.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns early, so a border and the oval effects never combine; both source bitmaps
            // have been recycled.
            return borderBitmap;
        }
        // Each effect is an oval in fractions of the bitmap, painted with SRC_IN so it tints only
        // pixels already drawn: a left of 0.1 on a 400 px bitmap is 40 px.
        if (config.getEffects() != null && config.getEffects().size() > 0) {
            if (maskPaint == null) {
                initMaskPaint();
            }
            for (final NormalizedRect contour : config.getEffects()) {
                maskPaint.setColor(contour.getLayer());
                canvas.drawOval(new RectF(contour.getLeft() * bitmap2.getWidth(), contour.getTop() * bitmap2.getHeight(),
                        contour.getRight() * bitmap2.getWidth(), contour.getBottom() * bitmap2.getHeight()), maskPaint);
            }
        } else {
            maskPaint = null;
        }
        return bitmap2;
    }

    /**
     * Lays out the raw model text, with no run spans, spacing spans or offsetY, at padding plus
     * the width of the row with the most characters, and returns the layout's width and height.
     * Returns (1, 1) while the paints are released.
     */
    public final Point measureSize(LayerConfig layer) {
        if (textPaint == null) {
            return new Point(1, 1);
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setShader(null);
        textPaint.clearShadowLayer();
        Typeface typeface;
        try {
            typeface = fontProvider.loadTypefaceByType(layer.transform.fontName, layer.transform.text);
        } catch (Exception exception) {
            typeface = Typeface.DEFAULT_BOLD;
            exception.printStackTrace();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(layer.transform.fontSize * density);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(layer.transform.bold);
        textPaint.setUnderlineText(layer.transform.underline);

        String longestRow = getLongestRow(layer.text);
        float textWidth = Math.round(textPaint.measureText(longestRow));

        int width = (int) (getPaddingOffset() + textWidth);
        int minSize = (int) textPaint.measureText("A");
        if (width < 1) {
            width = minSize;
        }

        StaticLayout layout = StaticLayout.Builder
                .obtain(layer.text, 0, layer.text.length(), textPaint, width)
                .setAlignment(layer.transform.getAlignment())
                .setLineSpacing(0, layer.lineSpacing / 10f)
                .setIncludePad(true)
                .build();
        return new Point(layout.getWidth(), layout.getHeight());
    }

    /**
     * Builds a path over the whole canvas from the rotation's startIndex and draws the label along
     * it with the given paint; a startIndex that matches no shape leaves the path empty.
     */
    public final void drawTextAlongPath(Canvas canvas, TextPaint paint) {
        String text = getTextModel().label;
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float canvasWidth = width;
        float curveInsetX = canvasWidth * 0.03f;
        RotationState rotation = getTextModel().transform.background;
        Path arcPath = new Path();
        // Wave: each loop step adds an upward and a downward quadratic curve, each arcDepth wide
        // and arcHeight high. Example: a 500 × 200 canvas with angle 0.2 gives curveOffset 100,
        // depth 50, height 80, and eight steps from -100 to 600.
        if (rotation.startIndex == 3) {
            int curveOffset = (int) (Math.max(width, height) * rotation.angle);
            float arcDepth = curveOffset / 2f;
            float arcHeight = height * 0.4f;
            arcPath.moveTo(curveInsetX, arcHeight);
            for (int pathStartX = -curveOffset; pathStartX <= width + curveOffset; pathStartX += curveOffset) {
                float halfDepth = arcDepth / 2f;
                arcPath.rQuadTo(halfDepth, -arcHeight, arcDepth, 0f);
                arcPath.rQuadTo(halfDepth, arcHeight, arcDepth, 0f);
            }
        } else {
            try {
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each shape below is gated by the group number from curveFamily together with
            // startIndex itself.
            int shapeType = rotation.startIndex;
            if (android.support.v4.media.ExtractedHelpers.curveFamily(shapeType) == 0) {
                float centerX = canvasWidth * 0.5f;
                float canvasHeight = height;
                float centerY = canvasHeight * 0.5f;
                // Circles of radius 30% of the height round the centre: type 2 is added
                // counter-clockwise and type 1 clockwise, so the text runs round them in opposite
                // directions.
                if (shapeType == 2) {
                    arcPath.addCircle(centerX, centerY, canvasHeight * 0.3f, Path.Direction.CCW);
                }
                if (rotation.startIndex == 1) {
                    arcPath.addCircle(centerX, centerY, canvasHeight * 0.3f, Path.Direction.CW);
                }
            }
            int archType = rotation.startIndex;
            if (android.support.v4.media.ExtractedHelpers.curveFamily(archType) == 2) {
                // Type 5 is a cubic curve between points 2% in from each side at height cby, with
                // both control points at height cp1y.
                if (archType == 5) {
                    float offset = Math.abs(layout.getHeight() - height);
                    float cp1y = (layout.getHeight() + height) * 0.5f - layout.getHeight() * 0.5f - offset;
                    float cby = Math.min((layout.getHeight() + height) * 0.5f - layout.getHeight() * 0.5f + offset, height);
                    float pathStartX = canvasWidth * 0.5f;
                    float textWidth = textPaint.measureText(text) * 0.5f;
                    float margin = 0.02f * canvasWidth;
                    arcPath.moveTo(margin, cby);
                    float cp1x = Math.abs(pathStartX - textWidth) + pathStartX;
                    float cp2x = android.support.v4.media.ExtractedHelpers.scaledSum(pathStartX, pathStartX, textWidth, 0.5f);
                    final PointF cp1 = new PointF(cp1x * 0.5f, cp1y);
                    final PointF cp2 = new PointF(cp2x, cp1y);
                    final PointF end = new PointF(canvasWidth - margin, cby);
                    arcPath.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, end.x, end.y);
                }
                // Type 4 replaces the path with one quadratic curve whose control point is centred
                // horizontally, offset × height above the top edge.
                if (rotation.startIndex == 4) {
                    arcPath.reset();
                    final float ocx = width - layout.getWidth();
                    float canvasHeight = height;
                    float halfHeight = canvasHeight * 0.5f;
                    final PointF start = new PointF(ocx, height - layout.getHeight() + halfHeight);
                    final PointF cp1 = new PointF(canvasWidth * 0.5f, -rotation.offset * canvasHeight);
                    final PointF end = new PointF(canvasWidth - ocx, halfHeight + (height - layout.getHeight()));
                    arcPath.moveTo(start.x, start.y);
                    arcPath.quadTo(cp1.x, cp1.y, end.x, end.y);
                }
            }
            int spiralType = rotation.startIndex;
            // Spiral: each step adds 0.385% of the width to the radius and 2π/50 to the angle, so
            // 50 steps make one turn; a 500 px wide canvas gives 500 steps, ten turns and a final
            // radius of 962.5 px.
            if (android.support.v4.media.ExtractedHelpers.curveFamily(spiralType) == 3 && spiralType == 6) {
                float centerX = canvasWidth * 0.5f;
                float centerY = height * 0.5f;
                arcPath.moveTo(centerX, centerY);
                double r = 0;
                double t = 0;
                for (int i = 0; i < width; i++) {
                    r += (double) (0.00385f * canvasWidth);
                    t += 0.12566370614359174;
                    arcPath.lineTo((float) (centerX + Math.cos(t) * r), (float) (Math.sin(t) * r + centerY));
                }
            }
            int lineType = rotation.startIndex;
            if (android.support.v4.media.ExtractedHelpers.curveFamily(lineType) == 4) {
                final float arcLeft = curveInsetX * 2.0f;
                if (lineType == 7) {
                    arcPath.moveTo(curveInsetX, arcLeft);
                    arcPath.lineTo(canvasWidth - curveInsetX, height - arcLeft);
                }
                if (rotation.startIndex == 8) {
                    arcPath.moveTo(curveInsetX, height - arcLeft);
                    arcPath.lineTo(canvasWidth - curveInsetX, arcLeft);
                }
            }
        }
        // Only the plain label string is drawn; run spans do not apply along the path.
        canvas.drawTextOnPath(text, arcPath, 0, 0, paint);
    }

    /**
     * Returns a new renderer over a copy of the model and copies of both bitmaps, given the
     * original's shader as copiedShader and its textureIndex. invalidateBitmap then renders the
     * new one from its model, replacing the copied bitmap.
     */
    public final TextBitmapRenderer copy() {
        Bitmap newImage;
        if (renderedBitmap != null) {
            newImage = renderedBitmap.copy(renderedBitmap.getConfig(), true);
        } else {
            newImage = null;
        }
        final LayerConfig newModel = getTextModel().copy();
        final TextBitmapRenderer renderer = newImage == null ? new TextBitmapRenderer(newModel, canvasHeight, canvasWidth, fontProvider) :
                new TextBitmapRenderer(newModel, canvasHeight, canvasWidth, fontProvider, newImage);
        renderer.getTextModel().copiedShader = getTextModel().shader;
        newModel.textureIndex = getTextModel().textureIndex;
        renderer.backgroundTexture = backgroundTexture != null ? backgroundTexture.copy(backgroundTexture.getConfig(), true) : null;
        renderer.invalidateBitmap();
        return renderer;
    }

    /**
     * Replaces the verse-number markers of the text with the marker style named by the key.
     */
    public final void applyStyle(String styleKey, GradientSpec fillStyle, GradientSpec strokeStyle) {
        ArrayList<ElementModel> filters = getTextModel().filters;
        if (filters == null || filters.size() <= 0) {
            return;
        }
        String newFontName;
        int index;
        // Each key picks a marker font name and a layer index; an unknown key is used as the font
        // name itself, with layer index 0.
        switch (styleKey) {
            case "CIRCLE_OUTLINE":
                index = 2;
                newFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                break;
            case "UNROUND_START_fill":
                newFontName = "UNROUND_START_fill";
                index = 6;
                break;
            case "RECT_OUTLINE":
                newFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                index = 5;
                break;
            case "ROUND_START_fill":
                newFontName = "ROUND_START_fill";
                index = 8;
                break;
            case "RECT":
                index = 3;
                newFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                break;
            case "RECT_ROUND":
                index = 4;
                newFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                break;
            case "CIRCLE":
                index = 1;
                newFontName = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                break;
            default:
                newFontName = styleKey;
                index = 0;
                break;
        }

        String input = getTextModel().text;
        StringBuilder stringBuilder = new StringBuilder();

        String originalFontName = null;
        // The old markers are stripped first, chosen by the first run's font name and layer index
        // as in traceOutlines, but with diacritics kept.
        if (getTextModel().count > 0) {
            originalFontName = ((ElementModel) getTextModel().filters.get(0)).text;
        }
        if (originalFontName != null && (originalFontName.equals("\u062e\u0637 \u0648\u0631\u0634")
                || ((ElementModel) getTextModel().filters.get(0)).layerIndex == 0 && originalFontName.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
            String[] rows = input.split("\n");
            for (int i = 0; i < rows.length; i++) {
                String[] words = rows[i].split(" ");
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            char c = word.charAt(0);
                            if (c > '\ufbff' && c < '\ufd1d') {
                                word = "" + (c - 64511);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    stringBuilder.append(word);
                    if (j < words.length - 1) {
                        stringBuilder.append(" ");
                    }
                }
                if (i < rows.length - 1) {
                    stringBuilder.append("\n");
                }
            }
        } else if (originalFontName != null && ((ElementModel) getTextModel().filters.get(0)).layerIndex != 0) {
            stringBuilder.append(input.replace("\u0627\u0627", ""));
        } else if (originalFontName != null && (originalFontName.equals("\u0642\u0627\u0644\u0648\u0646")
                || originalFontName.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642"))) {
            stringBuilder.append(input.replace("'\u0627", ""));
        } else if (originalFontName != null && (originalFontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")
                || originalFontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647"))
                || originalFontName != null
                && (originalFontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")
                || originalFontName.equals("\u0643\u062a\u0627\u0628"))) {
            stringBuilder.append(input.replace("\u06dd", ""));
        } else if (originalFontName != null && originalFontName.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
            String[] rows = input.split("\n");
            for (int i = 0; i < rows.length; i++) {
                String[] words = rows[i].split(" ");
                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    if (word.length() < 7) {
                        try {
                            if (word.contains("\ufd3f")) {
                                word = word.replace("\ufd3f", "");
                            }
                            if (word.contains("\ufd3e")) {
                                word = word.replace("\ufd3e", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    stringBuilder.append(word);
                    if (j < words.length - 1) {
                        stringBuilder.append(" ");
                    }
                }
                if (i < rows.length - 1) {
                    stringBuilder.append("\n");
                }
            }
        }
        final LayerConfig model = getTextModel();
        // The stripped text is trimmed and stored before the marker runs are removed and rebuilt
        // from it.
        model.text = stringBuilder.toString().trim();

        String plainText = model.text;
        StringBuilder markedBuilder = new StringBuilder();
        int count = getTextModel().count;
        if (count > 0) {
            getTextModel().filters.subList(0, count).clear();
        }
        getTextModel().count = 0;

        // Single-character markers are used for the first listed font name, or for the second one
        // with layer index 0; every other style goes through the branches below.
        if (!newFontName.equals("\u062e\u0637 \u0648\u0631\u0634")
                && (index != 0 || !newFontName.equals("\u062e\u0637 \u062d\u0641\u0635"))) {
            // Any non-zero index uses the two-character prefix, a fixed scale and a fixed font
            // name and tag on each run, whatever the new font name.
            if (index != 0) {
                String[] rows = plainText.split("\n");
                NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
                int arrayElementIndex = 0;
                for (int i = 0; i < rows.length; i++) {
                    String[] words = rows[i].split(" ");
                    for (int j = 0; j < words.length; j++) {
                        String currentString = words[j];
                        if (currentString.length() < 4) {
                            try {
                                currentString = "\u0627\u0627" + formatter.format(Integer.parseInt(currentString));
                                ElementModel element = new ElementModel(0.78600866F, newFontName);
                                // kind is rows.length × i + j: the third word (j 2) of the second
                                // row (i 1) in a two-row text gives 4.
                                element.kind = rows.length * i + j;
                                element.layerIndex = index;
                                element.width = arrayElementIndex;
                                element.flag();
                                // Each new run takes the given fill and stroke styles.
                                element.setFillStyle(fillStyle);
                                element.strokeStyle = strokeStyle;
                                element.text = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                                element.tag = "a";
                                element.height = arrayElementIndex + currentString.length();
                                getTextModel().filters.add(0, element);
                                getTextModel().incrementCount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        arrayElementIndex = currentString.length() + arrayElementIndex;
                        markedBuilder.append(currentString);
                        if (j < words.length - 1) {
                            markedBuilder.append(" ");
                            arrayElementIndex++;
                        }
                    }
                    if (i < rows.length - 1) {
                        markedBuilder.append("\n");
                        arrayElementIndex++;
                    }
                }
            } else if (newFontName.equals("\u0642\u0627\u0644\u0648\u0646")
                    || newFontName.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642")) {
                String[] rows = plainText.split("\n");
                // The scale depends on which of the two font names was chosen.
                float scale = newFontName.equals("\u0646\u0633\u062a\u0639\u0644\u064a\u0642") ? 1.3755151F : 1.4545455F;
                NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
                int arrayElementIndex = 0;

                for (int i = 0; i < rows.length; i++) {
                    String[] words = rows[i].split(" ");

                    for (int j = 0; j < words.length; j++) {
                        String currentString = words[j];
                        if (currentString.length() < 4) {
                            try {
                                currentString = "'\u0627" + formatter.format(Integer.parseInt(currentString));
                                ElementModel element = new ElementModel(scale, newFontName);
                                element.kind = rows.length * i + j;
                                element.layerIndex = index;
                                element.width = arrayElementIndex;
                                element.flag();
                                element.setFillStyle(fillStyle);
                                element.strokeStyle = strokeStyle;
                                if (index != 0) {
                                    element.text = "\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649";
                                    element.tag = "a";
                                }
                                element.height = currentString.length() + arrayElementIndex;
                                getTextModel().filters.add(0, element);
                                getTextModel().incrementCount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        arrayElementIndex = currentString.length() + arrayElementIndex;
                        markedBuilder.append(currentString);

                        if (j < words.length - 1) {
                            markedBuilder.append(" ");
                            arrayElementIndex++;
                        }
                    }

                    if (i < rows.length - 1) {
                        markedBuilder.append("\n");
                        arrayElementIndex++;
                    }
                }
            } else if (newFontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")
                    || newFontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0622\u0646 \u0637\u0647")) {
                float scale;
                if (newFontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")) {
                    scale = 0.78600866F;
                } else {
                    scale = 0.82051146F;
                }
                String[] rows = plainText.split("\n");
                NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
                int arrayElementIndex = 0;

                for (int i = 0; i < rows.length; i++) {
                    String[] words = rows[i].split(" ");

                    for (int j = 0; j < words.length; j++) {
                        String currentString = words[j];
                        if (currentString.length() < 4) {
                            try {
                                currentString = "\u06dd" + formatter.format(Integer.parseInt(currentString));
                                ElementModel element = new ElementModel(scale, newFontName);
                                element.kind = rows.length * i + j;
                                element.layerIndex = index;
                                element.width = arrayElementIndex;
                                element.flag();
                                element.setFillStyle(fillStyle);
                                element.strokeStyle = strokeStyle;
                                if (newFontName.equals("\u0646\u0648\u0631 \u0627\u0644\u0647\u062f\u0649")) {
                                    element.tag = "a";
                                }
                                element.height = currentString.length() + arrayElementIndex;
                                getTextModel().filters.add(0, element);
                                getTextModel().incrementCount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        arrayElementIndex = currentString.length() + arrayElementIndex;
                        markedBuilder.append(currentString);

                        if (j < words.length - 1) {
                            markedBuilder.append(" ");
                            arrayElementIndex++;
                        }
                    }

                    if (i < rows.length - 1) {
                        markedBuilder.append("\n");
                        arrayElementIndex++;
                    }
                }
            } else if (newFontName.equals("\u0643\u062a\u0627\u0628")
                    || newFontName.equals("\u062e\u0637 \u0627\u0644\u0642\u0631\u0627\u0646-\u0627\u0645\u064a\u0631\u064a")) {
                // For the second font name of this pair the scale stays -1, which means no
                // RelativeSizeSpan is set.
                float scale = -1.0F;
                if (newFontName.equals("\u0643\u062a\u0627\u0628")) {
                    scale = 1.3755151F;
                }
                String[] rows = plainText.split("\n");
                NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
                int nextIndex = 0;
                for (int i = 0; i < rows.length; i++) {
                    String[] words = rows[i].split(" ");
                    for (int j = 0; j < words.length; j++) {
                        String currentString = words[j];
                        if (currentString.length() < 4) {
                            try {
                                currentString = formatter.format(Integer.parseInt(currentString));
                                currentString = "\u06dd" + currentString;
                                ElementModel element = new ElementModel(scale, newFontName);
                                element.kind = rows.length * i + j;
                                element.setFillStyle(fillStyle);
                                element.strokeStyle = strokeStyle;
                                element.layerIndex = index;
                                element.width = nextIndex;
                                element.flag();
                                element.height = currentString.length() + nextIndex;
                                getTextModel().filters.add(0, element);
                                getTextModel().incrementCount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        nextIndex = currentString.length() + nextIndex;
                        markedBuilder.append(currentString);
                        if (j < words.length - 1) {
                            markedBuilder.append(" ");
                            nextIndex++;
                        }
                    }
                    if (i < rows.length - 1) {
                        markedBuilder.append("\n");
                        nextIndex++;
                    }
                }
            } else if (newFontName.equals("\u0641\u064a \u0627\u0644\u0642\u0631\u0622\u0646")) {
                String[] rows = plainText.split("\n");
                NumberFormat formatter = NumberFormat.getInstance(new Locale("ar", "EG"));
                int arrayElementIndex = 0;

                for (int i = 0; i < rows.length; i++) {
                    String[] words = rows[i].split(" ");
                    for (int j = 0; j < words.length; j++) {
                        String currentString = words[j];
                        if (currentString.length() < 4) {
                            try {
                                currentString = formatter.format(Integer.parseInt(currentString));
                                currentString = "\ufd3f" + currentString + "\ufd3e";
                                ElementModel element = new ElementModel(0.68775755F, newFontName);
                                element.kind = rows.length * i + j;
                                element.layerIndex = index;
                                element.width = arrayElementIndex;
                                element.flag();
                                // hidden makes these markers bold in buildLayout and renderText.
                                element.hidden = true;
                                element.setFillStyle(fillStyle);
                                element.strokeStyle = strokeStyle;
                                element.height = currentString.length() + arrayElementIndex;
                                getTextModel().filters.add(0, element);
                                getTextModel().incrementCount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        arrayElementIndex = currentString.length() + arrayElementIndex;
                        markedBuilder.append(currentString);
                        if (j < words.length - 1) {
                            markedBuilder.append(" ");
                            arrayElementIndex++;
                        }
                    }
                    if (i < rows.length - 1) {
                        markedBuilder.append("\n");
                        arrayElementIndex++;
                    }
                }
            }
        } else {
            String[] rows = plainText.split("\n");
            int currentIndex = 0;
            for (int i = 0; i < rows.length; i++) {
                String[] words = rows[i].split(" ");

                for (int j = 0; j < words.length; j++) {
                    String word = words[j];
                    if (word.length() < 4) {
                        try {
                            int number = Integer.parseInt(word);
                            // the number becomes a single glyph of the marker font
                            word = "" + (char) (number + 64511);
                            ElementModel element = new ElementModel(1.3755151F, newFontName);
                            element.flag();
                            element.kind = rows.length * i + j;
                            element.layerIndex = index;
                            element.width = currentIndex;
                            // One character per marker here, so each run covers currentIndex up to
                            // currentIndex + 1.
                            element.height = currentIndex + 1;
                            element.setFillStyle(fillStyle);
                            element.strokeStyle = strokeStyle;
                            getTextModel().filters.add(0, element);
                            getTextModel().incrementCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    currentIndex = word.length() + currentIndex;
                    markedBuilder.append(word);

                    if (j < words.length - 1) {
                        markedBuilder.append(" ");
                        currentIndex++;
                    }
                }

                if (i < rows.length - 1) {
                    markedBuilder.append("\n");
                    currentIndex++;
                }
            }
        }
        model.text = markedBuilder.toString().trim();
        // syncDisplayText copies the marked text to the label, and hint keeps it so
        // updateLetterSpacing starts from the marked text.
        syncDisplayText();
        getTextModel().hint = getTextModel().text;
        // An active run moves to the last entry of filters and is stretched to the end of the new
        // text.
        if (getTextModel().maxIndex != -1) {
            getTextModel().maxIndex = getTextModel().filters.size() - 1;
            getRuns().get(getTextModel().maxIndex).height = getTextModel().text.length();
        }
    }

    /**
     * Returns the font of the active run in manual mode, or of the first enabled run that names
     * one; otherwise, including when that run names no font, the transform's font name.
     */
    public final String getFontName() {
        if (getTextModel().filters.size() > 0) {
            if (getTextModel().enabled3) {
                if (getTextModel().maxIndex != -1) {
                    final String fontFace = getRuns().get(getTextModel().maxIndex).text;
                    if (fontFace != null) {
                        return fontFace;
                    }
                }
            } else {
                for (final ElementModel style : getRuns()) {
                    if (style.enabled) {
                        final String fontFace = style.text;
                        if (fontFace != null) {
                            return fontFace;
                        }
                    }
                }
            }
        }
        return getTextModel().transform.fontName;
    }

    /**
     * Creates a text layer from runtime configuration.
     */
    public TextBitmapRenderer(LayerConfig layer, int width, int height, FontProvider fontProvider) {
        // Renders at once, like the texture constructor, but without a background texture.
        super(layer, width, height);
        bitmapConfig = Build.VERSION.SDK_INT > 28 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;
        this.fontProvider = fontProvider;
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        syncDisplayText();
        updateBounds();
        this.dirty = true;
    }

    /**
     * This constructor takes an already rendered bitmap and does not render again. The srcPoints are
     * set from its size.
     */
    public TextBitmapRenderer(LayerConfig layer, int width, int height, FontProvider fontProvider,
                              Bitmap bitmap) {
        super(layer, width, height);
        bitmapConfig = StudioUtils.getBitmapConfig();
        this.fontProvider = fontProvider;
        this.strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        renderedBitmap = bitmap;
        float bitmapWidth = (float) bitmap.getWidth();
        float bitmapHeight = (float) bitmap.getHeight();
        scale = 1.0f;
        srcPoints[0] = 0;
        srcPoints[1] = 0;
        srcPoints[2] = bitmapWidth;
        srcPoints[3] = 0;
        srcPoints[4] = bitmapWidth;
        srcPoints[5] = bitmapHeight;
        srcPoints[6] = 0;
        srcPoints[7] = bitmapHeight;
        srcPoints[8] = 0;
        srcPoints[9] = 0;
        this.dirty = true;
        syncDisplayText();
    }

    /**
     * Nothing is rendered here, so renderedBitmap stays null and getBitmapWidth returns 0 until
     * updateBounds or invalidateBitmap runs.
     */
    public TextBitmapRenderer(LayerConfig layer, int width, int height, FontProvider fontProvider, Drawable drawable) {
        super(layer, width, height);
        bitmapConfig = StudioUtils.getBitmapConfig();
        this.fontProvider = fontProvider;
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.dirty = true;
        syncDisplayText();
    }

    /**
     * Like the drawable variant, nothing is rendered until updateBounds or invalidateBitmap runs.
     */
    public TextBitmapRenderer(LayerConfig layer, FontProvider fontProvider, int width, int height) {
        super(layer, width, height);
        bitmapConfig = StudioUtils.getBitmapConfig();
        this.fontProvider = fontProvider;
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.dirty = true;
        syncDisplayText();
    }

    /**
     * The layer is cast on each call; a layer that is not a LayerConfig throws ClassCastException.
     */
    public final LayerConfig getTextModel() {
        return (LayerConfig) layer;
    }

    /** Centres the text across the canvas with its middle at the given fraction of the canvas height. */
    public final void setVerticalPosition(float fraction) {
        // Example: 0.25 on an 800 px wide, 1000 px high canvas moves the centre to (400, 250).
        moveCenterTo(new PointF(canvasWidth * 0.5F, canvasHeight * fraction));
    }

    /**
     * Picks by character count, not pixels, and on a tie the first row wins because the comparison
     * is strict. Example: "ab\ncd\nxyz" gives "xyz", and "ab\ncd" gives "ab".
     */
    public final String getLongestRow(String text) {
        String[] rows = text.split("\n");
        int longestRowIndex = 0;
        for (int i = 1; i < rows.length; i++) {
            if (rows[longestRowIndex].length() < rows[i].length()) {
                longestRowIndex = i;
            }
        }
        return rows[longestRowIndex];
    }

    /**
     * Widest line of the last layout in pixels, or 0 when there is no layout or the paints were
     * released.
     */
    public final float measureMaxLineWidth() {
        if (layout != null && textPaint != null) {
            float maxWidth = layout.getLineWidth(0);
            for (int i = 1; i < layout.getLineCount(); i++) {
                maxWidth = Math.max(layout.getLineWidth(i), maxWidth);
            }
            return maxWidth;
        }
        return 0;
    }

    public final StaticLayout getLayout() {
        return layout;
    }

    /**
     * Both bitmaps are recycled, backgroundTexture is only dropped, not recycled, and the paints
     * are set to null. draw then draws nothing, and buildLayout or renderText creates new paints.
     */
    @Override
    public final void release() {
        if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
            renderedBitmap.recycle();
            renderedBitmap = null;
        }
        if (alphaMask != null && !alphaMask.isRecycled()) {
            alphaMask.recycle();
            alphaMask = null;
        }
        backgroundTexture = null;
        textPaint = null;
        strokePaint = null;
    }

    public final void clearMeasuredFlag() {
        needsRelayout = false;
    }

    /**
     * SRC_IN keeps the destination's alpha, so an oval tints only pixels the text already covers.
     */
    public final void initMaskPaint() {
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    /**
     * Returns the bitmap displayed by the canvas.
     */
    @Override
    public final Bitmap getBitmap() {
        return renderedBitmap;
    }

    @Override
    public final int getCanvasWidth() {
        return canvasWidth;
    }

    @Override
    public final int getCanvasHeight() {
        return canvasHeight;
    }

    @Override
    public final Bitmap getWorkBitmap() {
        // The same instance as getBitmap; no separate working copy is kept.
        return renderedBitmap;
    }

    @Override
    public final int getBitmapHeight() {
        // 0 while there is no bitmap, as after release or the constructors that do not render.
        return renderedBitmap != null ? renderedBitmap.getHeight() : 0;
    }

    @Override
    public final app.drawing.Layer getLayer() {
        return getTextModel();
    }

    @Override
    public final int getBitmapWidth() {
        return renderedBitmap != null ? renderedBitmap.getWidth() : 0;
    }

    /**
     * Recolours what is already drawn on the canvas: a full-size rectangle with a gradient shader
     * is drawn in SRC_IN mode, so each pixel keeps its alpha and takes the gradient's colour.
     * Shadow layer and mask filter are cleared first and the transfer mode reset after, since
     * textPaint is shared.
     */
    public final void fillWithShader(Canvas newCanvas, GradientSpec color) {
        textPaint.clearShadowLayer();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setMaskFilter(null);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        textPaint.setShader(GradientFactory.createColorGradient(newCanvas.getWidth(), newCanvas.getHeight(), color));
        newCanvas.drawRect(new Rect(0, 0, newCanvas.getWidth(), newCanvas.getHeight()), textPaint);
        textPaint.setXfermode(null);
    }

    /**
     * Padding is 2.14% of canvasHeight, rounded. For example, 1000 gives 21 px.
     */
    public final float getPaddingOffset() {
        return Math.round(canvasHeight * 0.021446628F);
    }

    /** Renders the text bitmap anew from the model. */
    public final void refreshBitmap() {
        invalidateBitmap();
    }

    @Override
    public final LayerConfig getTextState() {
        return getTextModel();
    }
}
