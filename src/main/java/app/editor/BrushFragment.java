/*
 * Builds the brush tool panel. It inflates a layout, checks that each required child view exists,
 * then wires a size SeekBar and a three-column grid of brush presets to a DrawingView's brush. The
 * SeekBar shows the brush width as a percentage of its min-to-max range: sizeFraction reads that
 * value and setSizeFraction writes it back before the brush settings notify their listeners.
 * Preset picks go to the OnBrushSelectListener through a BrushAdapter, which is built only after
 * the root has been laid out, so each cell can take a third of its width.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.BrushView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.drawingview.DrawingView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BrushAdapter;
import app.binding.LinearWrapper;
import app.drawing2.Brush;
import app.drawing2.BrushSettings;
import app.model.effect.BrushPreset;
import app.ui.events.BrushCallback;
import app.util.ViewFinder;
import app.ui.ProgressLabels;

public class BrushFragment extends Fragment {
    /**
     * These three fields are set only by the three-argument constructor; onCreateView needs the
     * drawing view and resources to wire anything beyond the bare layout.
     */
    public Resources resources;
    public BrushAdapter.OnBrushSelectListener callback;
    public DrawingView drawingView;

    /**
     * Leaves every field null, so onCreateView returns the inflated layout without the SeekBar or
     * the preset grid.
     */
    public BrushFragment() {
    }

    public BrushFragment(DrawingView drawingView, Resources resources, BrushAdapter.OnBrushSelectListener callback) {
        this.resources = resources;
        this.callback = callback;
        this.drawingView = drawingView;
    }

    public RecyclerView brushRecycler;
    public BrushAdapter brushAdapter;
    public TextView sizeLabel;

    public SeekBar sizeSeekBar;
    public LinearWrapper binding;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brush_tool, container, false);
        // every child of the layout is required before the view can be bound
        int missingId;
        // The IDs are checked in this fixed order, so when several are missing only the first one
        // is reported.
        if (ViewFinder.findChildViewById(view, R.id.air_brush) == null) {
            missingId = R.id.air_brush;
        } else if (ViewFinder.findChildViewById(view, R.id.brush_view) == null) {
            missingId = R.id.brush_view;
        } else if (ViewFinder.findChildViewById(view, R.id.brushes) == null) {
            missingId = R.id.brushes;
        } else if (ViewFinder.findChildViewById(view, R.id.calligraphy) == null) {
            missingId = R.id.calligraphy;
        } else if (ViewFinder.findChildViewById(view, R.id.eraser) == null) {
            missingId = R.id.eraser;
        } else if (ViewFinder.findChildViewById(view, R.id.hint_color) == null) {
            missingId = R.id.hint_color;
        } else if (ViewFinder.findChildViewById(view, R.id.pen) == null) {
            missingId = R.id.pen;
        } else if (ViewFinder.findChildViewById(view, R.id.pencil) == null) {
            missingId = R.id.pencil;
        } else if (ViewFinder.findChildViewById(view, R.id.picker_color_outer) == null) {
            missingId = R.id.picker_color_outer;
        } else if (ViewFinder.findChildViewById(view, R.id.rv) == null) {
            missingId = R.id.rv;
        } else if (ViewFinder.findChildViewById(view, R.id.seekbar) == null) {
            missingId = R.id.seekbar;
        } else if (ViewFinder.findChildViewById(view, R.id.text_size) == null) {
            missingId = R.id.text_size;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_size) == null) {
            missingId = R.id.tv_size;
        } else {
            missingId = 0;
        }
        if (missingId != 0) {
            // getResourceName gives the full resource name of the missing ID, so the message says
            // which view the layout lacks.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }
        // The layout's root must be a LinearLayout, or this cast throws a ClassCastException.
        binding = new LinearWrapper((LinearLayout) view, 0);
        LinearLayout root = binding.getRoot();

        // Without a drawing view or resources there is no brush to read or text to load, so the
        // layout is shown unwired.
        if (drawingView == null || resources == null)
            return root;

        sizeLabel = root.findViewById(R.id.tv_size);

        TextView sizeTextView = (TextView) root.findViewById(R.id.text_size);
        BrushView brushView = (BrushView) root.findViewById(R.id.brush_view);
        String nameTool = resources.getString(R.string.size);
        sizeTextView.setText(nameTool);
        brushView.setDrawingView(drawingView);
        sizeSeekBar = (SeekBar) root.findViewById(R.id.seekbar);
        // With a max of 100, progress is a percentage of the brush's width range.
        sizeSeekBar.setMax(100);
        sizeSeekBar.setOnSeekBarChangeListener(sizeChangeListener);

        // For a brush with minSize 4, maxSize 24 and width 14, the fraction is 0.5 and the
        // progress is 50; the int cast drops any remainder, so 0.337 gives 33.
        int size = (int) (sizeFraction(drawingView.getBrushSettings()) * 100);
        // The listener is already attached, but it ignores changes that don't come from the user,
        // so this starting value does not resize the brush.
        sizeSeekBar.setProgress(size);
        sizeLabel.setText(String.valueOf(sizeSeekBar.getProgress()));
        //Brush Recycler View
        brushRecycler = root.findViewById(R.id.rv);
        brushRecycler.setHasFixedSize(true);
        // Three columns match the 0.33 width share that each cell gets in the posted Runnable
        // below.
        brushRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        brushRecycler.setItemViewCacheSize(20);
        brushRecycler.setDrawingCacheEnabled(true);
        brushRecycler.setItemAnimator(null);
        brushRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // The list holds a pen preset with its own stroke range, a calligraphy preset, and 49
        // bitmap presets, 51 entries in all.
        final List<BrushPreset> presets = new ArrayList<>();
        int min = resources.getDimensionPixelSize(R.dimen.pen_min_stroke_size);
        int max = resources.getDimensionPixelSize(R.dimen.pen_max_stroke_size);
        presets.add(new BrushPreset(R.drawable.brush_pen, 1, min, max, null));
        min = resources.getDimensionPixelSize(R.dimen.calligraphy_min_stroke_size);
        max = resources.getDimensionPixelSize(R.dimen.calligraphy_max_stroke_size);
        presets.add(new BrushPreset(min, max));
        for (int i = 1; i <= 49; i++) {
            // getIdentifier returns 0 when no drawable has that name. The lookup uses the
            // fragment's own resources and package, while the size limits come from the stored
            // resources field.
            int shape = getResources().getIdentifier("brush_bitmap_" + i, "drawable", getContext().getPackageName());
            min = resources.getDimensionPixelSize(R.dimen.pencil_min_stroke_size);
            max = resources.getDimensionPixelSize(R.dimen.max_stickers_size);
            presets.add(new BrushPreset(shape, min, max, shape));
        }

        // The root has no width until it has been laid out, so the adapter is built in a posted
        // Runnable; a root 1080 pixels wide gives cells 356 pixels wide.
        root.post(new Runnable() {

            @Override
            public void run() {
                int width = (int) (root.getWidth() * 0.33f);
                brushAdapter = new BrushAdapter(callback, width, presets);
                brushRecycler.setAdapter(brushAdapter);
                // The callback must be a BrushCallback here, or this cast throws; its owner's hint
                // view is hidden once the presets are in place.
                if (callback != null) {
                    ((BrushCallback) callback).owner.hintView.setVisibility(View.GONE);
                }
            }
        });
        return root;
    }

    public static BrushFragment instance;

    @Override
    public void onDestroyView() {
        // Detaches the SeekBar listener and empties the adapter so the destroyed view holds no
        // links back to this fragment.
        if (sizeSeekBar != null) {
            sizeSeekBar.setOnSeekBarChangeListener(null);
        }
        if (brushRecycler != null) {
            brushRecycler.setAdapter(null);
            brushRecycler = null;
        }
        if (brushAdapter != null) {
            if (brushAdapter.items != null) {
                brushAdapter.items.clear();
                brushAdapter.items = null;
                brushAdapter.listener = null;
            }
        }
        brushAdapter = null;
        if (binding != null) {
            binding.getRoot().removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // The callback and SeekBar listener live as long as the fragment, not its view, so they
        // are dropped here rather than in onDestroyView.
        callback = null;
        sizeChangeListener = null;
        super.onDestroy();
    }

    /** The brush's width as a fraction of its range: 0 at its smallest width, 1 at its largest. */
    public static float sizeFraction(BrushSettings settings) {
        Brush brush = settings.owner.getBrush();
        int range = brush.maxSize - brush.minSize;
        // A range of zero or less would divide by zero or invert the scale, so such a brush reads
        // as size 0.
        if (range <= 0) {
            return 0f;
        }
        // Clamping keeps the result in 0 to 1 even if the width lies outside the min-to-max range.
        return Math.min(1f, Math.max(0f, (brush.getWidth() - brush.minSize) / (float) range));
    }

    /** Sets the brush's width to the fraction of its range, e.g. 0.5 halfway between its smallest and largest width. */
    public static void setSizeFraction(BrushSettings settings, float size) {
        Brush brush = settings.owner.getBrush();
        // For minSize 4, maxSize 24 and size 0.33, the width is round(4 + 6.6) = 11. Nothing here
        // clamps size, so callers must keep it between 0 and 1.
        brush.setWidth(Math.round(brush.minSize + size * (brush.maxSize - brush.minSize)));
    }

    public SeekBar.OnSeekBarChangeListener sizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags resize the brush, so the setProgress call in onCreateView does not
            // feed back into it.
            if (callback == null || !fromUser)
                return;
            ProgressLabels.updateLabel(seekBar, sizeLabel);
            // Progress 0 to 100 becomes a fraction 0 to 1; for example, 75 gives 0.75.
            float size = progress / 100.0f;
            // The settings come from the callback owner's drawing view, not from this fragment's
            // drawingView field.
            BrushSettings bs = ((BrushCallback) callback).owner.drawingView.getBrushSettings();
            if (size > 1 || size < 0)
                throw new IllegalArgumentException("Size must be between 0 and 1");
            // The new size is set before the listeners are told, so they see it.
            setSizeFraction(bs, size);

            bs.notifyListeners();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

}
