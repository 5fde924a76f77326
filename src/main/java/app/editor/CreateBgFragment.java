/*
 * Builds a panel for composing a custom background. After the first layout pass it renders a fixed
 * list of pattern previews on a worker thread, caching each one as a PNG in the app cache, then
 * fills a horizontal RecyclerView with them on the UI thread. Tapping a preview goes through
 * editorListener, which forwards the item to the host listener, adapts the visible controls and
 * the scale range to the item's kind, and calls applyItem to copy its colours, scale and alpha
 * into the views. The opacity and scale bars, their step buttons and three colour swatches report
 * changes to the host listener, and the shared pickerOpen flag keeps a second colour dialog from
 * opening while one is shown. Views are wired only when resources and item were supplied through
 * the five-argument constructor, and onDestroyView drops binding and rv.
 */
package app.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CustomBgAdapter;
import app.binding.BorderBinding;
import app.colorpick.AppHolder;
import app.colorpick.ColorDialogs;
import app.model.effect.GradientSpec;
import app.pattern.BackgroundItem;
import app.pattern.PatternRenderer;
import app.ui.ProgressLabels;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.RoundRectView;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All state the panel needs comes in through the five-argument constructor; with the no-argument
 * constructor these fields stay null and onCreateView wires nothing beyond the inflated layout.
 */
public class CreateBgFragment extends Fragment
{
    public static final int DEFAULT_VALUE = 0;
    public RoundRectView itemColorView1;
    public RoundRectView itemColorView2;
    public RoundRectView fillColorView;
    /**
     * Assigned in onCreateView only after every required view is found, and set back to null in
     * onDestroyView; the UI-thread setup at the end of loadBackgrounds checks it for null before
     * looking up rv.
     */
    public BorderBinding binding;
    /**
     * Host callback that receives every change made in the panel; each handler checks it for null,
     * so without it the controls only update local views or do nothing.
     */
    public CustomBgAdapter.CustomBgListener listener;
    public TextView opacityStatus;
    public TextView scaleStatus;
    public SeekBar opacitySeekBar;
    public SeekBar scaleSeekBar;
    /**
     * Initial background, pushed into the controls by applyItem as the last step of onCreateView.
     */
    public BackgroundItem item;
    public LinearLayout fillLayout;
    public LinearLayout addTextLayout;
    public LinearLayout loadingLayout;
    public RecyclerView rv;
    public Resources resources;
    /**
     * Handed unchanged to PatternRenderer for every preview drawn in loadBackgrounds.
     */
    public Paint paint;
    /**
     * Forwards only user drags, so setProgress calls from applyItem and the step buttons do not
     * echo back to the host. Opacity is sent as the raw progress in 0..255 through
     * onPositionChanged, while the label is updated even when no listener is set.
     */
    public SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                opacityStatus.setText(String.valueOf(progress));
                if (listener != null)
                    listener.onPositionChanged(seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Reports the scale bar to the host through onOpacityChanged as progress divided by 100, so
     * progress 5 arrives as 0.05f; the status label is refreshed only when a listener is set and
     * the change came from the user.
     */
    public SeekBar.OnSeekBarChangeListener scaleListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (listener != null && fromUser) {
                // The cast to float comes before the division; with integer division any progress
                // below 100 would arrive as 0.
                listener.onOpacityChanged((float) scaleSeekBar.getProgress() / 100);
                ProgressLabels.updateLabel(scaleSeekBar, scaleStatus);

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Passed to CustomBgAdapter as its callback. Only onBackgroundSelect acts; the other callbacks
     * are left empty because the panel's own controls report those changes to the host directly.
     */
    public CustomBgAdapter.CustomBgListener editorListener = new CustomBgAdapter.CustomBgListener() {
        @Override
        public void onPositionChanged(int newPosition) {

        }

        @Override
        public void onOpacityChanged(float newOpacity) {

        }

        @Override
        public void onAddClick() {

        }

        @Override
        public void onItemEdit(GradientSpec itemColor) {

        }

        @Override
        public void onItemOpen(GradientSpec itemColor) {

        }

        @Override
        public void onItemDelete(GradientSpec fillColor) {

        }

        // Forwards the selection first, then adjusts the controls. A swatch whose colour is null
        // becomes INVISIBLE, which keeps its space in the row; the add-text row shows only for
        // kind 11, and the fill row is hidden for kind 21.
        @Override
        public void onBackgroundSelect(BackgroundItem item) {
            if (listener != null) {
                listener.onBackgroundSelect(item);
            }
            if (item.secondary == null) {
                itemColorView2.setVisibility(View.INVISIBLE);
            } else itemColorView2.setVisibility(View.VISIBLE);
            if (item.primary == null) {
                itemColorView1.setVisibility(View.INVISIBLE);
            } else itemColorView1.setVisibility(View.VISIBLE);

            if (item.kind == 11) {
                addTextLayout.setVisibility(View.VISIBLE);
            } else {
                addTextLayout.setVisibility(View.GONE);
            }
            if (item.kind == 21) {
                fillLayout.setVisibility(View.INVISIBLE);
            } else fillLayout.setVisibility(View.VISIBLE);
            // The scale range depends on the kind. For example, kind 7 gets max 10, so a scale of
            // 0.05 shows as progress 5 of 10; kinds not listed get 100. Kind 21 keeps whatever max
            // the previous selection left. The max is set before applyItem, because SeekBar clamps
            // progress to the current max.
            if (item.kind == 7)
                scaleSeekBar.setMax(10);
            else if (item.kind == 6)
                scaleSeekBar.setMax(20);
            else if (item.kind == 21) {
                // type 21 keeps the current scale range
            } else if (item.kind == 11)
                scaleSeekBar.setMax(6);
            else if (item.kind == 1)
                scaleSeekBar.setMax(50);
            else
                scaleSeekBar.setMax(100);

            // Runs last so the new progress is set against the range chosen above.
            applyItem(item);

        }
    };
    /**
     * Keeps references only and touches no views; onCreateView uses these values once the layout
     * is inflated.
     */
    public CreateBgFragment(LinearLayout loadingLayout, BackgroundItem item, Paint paint, Resources resources, CustomBgAdapter.CustomBgListener listener) {
        this.resources = resources;
        this.loadingLayout = loadingLayout;
        this.listener = listener;
        this.paint = paint;
        this.item = item;
    }

    /**
     * Leaves resources, item, listener and loadingLayout null, so onCreateView returns the
     * inflated layout without wiring any control.
     */
    public CreateBgFragment() {
        super();
    }

    /**
     * Walks patternItems by index, using recursion instead of a loop. For each index stop it
     * either reuses an existing custum_bg_new<stop>.png in the cache directory or renders the item
     * at size by size and writes it, and only then moves to stop + 1. Once stop reaches the list
     * size it attaches the adapter and hides the loading view. Cache files are keyed by list
     * position alone.
     */
    public void loadBackgrounds(final Context c, final Paint paint, final int size, final int stop, final List<BackgroundItem> patternItems) {
        if (stop < patternItems.size()) {
            File file = new File(c
                    .getCacheDir(), "custum_bg_new" + stop + ".png");
            // An existing file is reused without being checked, so an item drawn differently at
            // the same index keeps showing the file already in the cache.
            if (file.exists()) {
                loadBackgrounds(c, paint, size, stop + 1, patternItems);
            } else {

                // The next index is started only from onBitmapReady, so previews are rendered one
                // at a time in list order; onFinished takes no part in the chain.
                PatternRenderer.drawPattern(
                        new PatternRenderer.BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                File file = new File(c
                                        .getCacheDir(), "custum_bg_new" + stop + ".png");
                                // A failed write is ignored and the chain still moves on, so that
                                // index simply has no cached file.
                                try {
                                    FileOutputStream out = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.flush();
                                    out.close();
                                } catch (Exception e) {

                                }
                                loadBackgrounds(c, paint, size, stop + 1, patternItems);
                            }

                            @Override
                            public void onFinished() {

                            }
                        }, requireContext(), paint, patternItems.get(stop), size, size, stop);

            }
        } else try {
            // loadBackgrounds runs on the worker thread started in onCreateView, so the RecyclerView
            // must be set up on the UI thread. requireActivity() throws once the fragment is
            // detached, and then the catch branch posts the same setup to the main thread.
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the view has already been destroyed, binding is null, so rv stays null
                    // and only the loading view is hidden.
                    rv = binding == null ? null : (RecyclerView) binding.root.findViewById(R.id.rv);

                    if (rv != null) {
                        rv.setHasFixedSize(true);
                        LinearLayoutManager llm = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
                        rv.setLayoutManager(llm);
                        rv.setItemAnimator(null);
                        // The adapter receives the whole list, the preview size and
                        // editorListener, so taps on previews reach onBackgroundSelect.
                        CustomBgAdapter adapter = new CustomBgAdapter(requireContext(), patternItems, size, editorListener);
                        rv.setAdapter(adapter);
                    }
                    // Hidden whether or not the list could be attached, so the loading view does
                    // not remain after the panel view is gone.
                    if (loadingLayout != null)
                        loadingLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            // This branch runs on the worker thread, so the setup is posted to the main thread, and
            // binding may already be null there once the view is destroyed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    rv = binding == null ? null : (RecyclerView) binding.root.findViewById(R.id.rv);

                    if (rv != null) {
                        rv.setHasFixedSize(true);
                        // Uses the captured Context c instead of requireContext(), since this path
                        // exists for when the fragment is no longer attached.
                        LinearLayoutManager llm = new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false);
                        rv.setLayoutManager(llm);
                        rv.setItemAnimator(null);
                        CustomBgAdapter adapter = new CustomBgAdapter(c, patternItems, size, editorListener);
                        rv.setAdapter(adapter);
                    }
                    if (loadingLayout != null)
                        loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    // creation callback of the fragment
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // builds the panel view from fragment_create_bg
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is later cast to RelativeLayout for BorderBinding, so the layout's root element
        // must be a RelativeLayout.
        final View rootView = inflater.inflate(R.layout.fragment_create_bg, container, false);
        // every view of the layout must be present, otherwise the missing id is reported
        int id = R.id.a;
        // Each check stores the id before testing it, so a break out of the labelled block leaves
        // id holding the first view that was not found.
        missingId:
        {
            if ((LinearLayout) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.addText;
            if ((LinearLayout) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.b;
            if ((LinearLayout) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.btn_decrement_opacity;
            if ((ImageButton) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.btn_decrement_size;
            if ((ImageButton) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.btn_increment_opacity;
            if ((ImageButton) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.btn_increment_size;
            if ((ImageButton) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.color_fill_bg;
            if ((RoundRectView) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.color_item_1;
            if ((RoundRectView) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.color_item_2;
            if ((RoundRectView) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.layout_color_bg_fill_text_;
            if ((LinearLayout) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.rv;
            if ((RecyclerView) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.seekbar_opacity;
            if ((SeekBar) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.seekbar_scale;
            if ((SeekBar) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.status_seekbar_opacity;
            if ((TextCustumFont) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.status_seekbar_scale;
            if ((TextCustumFont) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.tv_color;
            if ((TextCustumFont) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.tv_edit_text;
            if ((TextView) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.tv_opacity;
            if ((TextCustumFont) ViewFinder.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.tv_scale;
            if ((TextCustumFont) ViewFinder.findChildViewById(rootView, id) == null) break missingId;

            // Created only after all checks pass, so code that reads binding can rely on every
            // view above being present.
            binding = new BorderBinding((RelativeLayout) rootView);
            // Without resources and item the panel returns the bare layout, and opacitySeekBar,
            // scaleSeekBar and the colour views stay null.
            if (resources != null && item != null) {

                ((TextView) binding.root.findViewById(R.id.tv_color)).setText(resources.getString(R.string.color));
                ((TextView) binding.root.findViewById(R.id.tv_edit_text)).setText(resources.getString(R.string.add_text));
                ((TextView) binding.root.findViewById(R.id.tv_scale)).setText(resources.getString(R.string.scale));
                ((TextView) binding.root.findViewById(R.id.tv_opacity)).setText(resources.getString(R.string.opacity));
                // For the Arabic language setting, the three section labels are centred instead of
                // keeping the layout's gravity.
                if (AppHolder.getLanguage(requireContext()).equals("ar")) {
                    ((TextView) binding.root.findViewById(R.id.tv_color)).setGravity(Gravity.CENTER);
                    ((TextView) binding.root.findViewById(R.id.tv_scale)).setGravity(Gravity.CENTER);
                    ((TextView) binding.root.findViewById(R.id.tv_opacity)).setGravity(Gravity.CENTER);
                }
                // Posted so it runs after layout, when rootView.getWidth() is known. Previews are
                // square at 15% of that width; for example, a width of 1080 gives 162 px.
                binding.root.post(new Runnable() {
                    @Override
                    public void run() {
                        final int size = (int) ((float) rootView.getWidth() * 0.15f);
                        // loadingLayout is used here without a null check, so this path expects it
                        // to have been passed to the constructor.
                        loadingLayout.setVisibility(View.VISIBLE);
                        // Building the list and starting the render chain happen off the UI
                        // thread; the list is rebuilt each time the view is created.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The context is taken once here and passed down, so the fallback
                                // in loadBackgrounds can still use it after the fragment detaches.
                                Context context = requireContext();
                                // List order matters: an item's index becomes its cache file name,
                                // so inserting or reordering entries changes which cached PNG each
                                // item is paired with.
                                ArrayList<BackgroundItem> patternItems = new ArrayList<>();
                                patternItems.add(new BackgroundItem(new GradientSpec("#5a7fb3"),
                                        new GradientSpec("#6c92c1"), 1, 0.01f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#fefefe"),
                                        new GradientSpec("#fad7b7"),
                                        new GradientSpec("#b7e8e4"), 2, 0.05f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#fefefe"),
                                        new GradientSpec("#fad7b7"),
                                        new GradientSpec("#b7e8e4"), 3, 0.05f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#7eaca2"),
                                        new GradientSpec("#8cbdb2"), 4, 0.04f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#f8bdbf"),
                                        new GradientSpec("#dfb3b7"), 5, 0.04f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#232323"),
                                        new GradientSpec("#2a2a2a"), 6, 0.06f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#fffffa"),
                                        new GradientSpec("#f7f77b"), 7, 0.05f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#ffffff"),
                                        new GradientSpec("#8eb9d0"),
                                        new GradientSpec("#e4e4e4"), 8, 0.3f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#ffffff"),
                                        new GradientSpec("#8eb9d0"),
                                        new GradientSpec("#e4e4e4"), 9, 0.3f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#f5e9db"),
                                        new GradientSpec("#8ed3d8"),
                                        new GradientSpec("#edb57a"), 10, 0.2f));
                                // The only entry built with a text argument; resources is known to
                                // be non-null here because of the check above.
                                patternItems.add(new BackgroundItem(new GradientSpec("#23b8a5"),
                                        new GradientSpec("#000000"),
                                        resources.getString(R.string.asalmaoalykom)));
                                patternItems.add(new BackgroundItem(new GradientSpec("#2a5695",
                                        "#427cce"), new GradientSpec("#f6b320"),
                                        new GradientSpec("#84a9d1"), 12, 0.37f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#000002"),
                                        new GradientSpec("#53bed1"),
                                        new GradientSpec("#d45253"), 13, 0.04f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#b5dd25"),
                                        new GradientSpec("#dd980f"), 14, 0.03f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#53bed1"),
                                        new GradientSpec("#000002"),
                                        new GradientSpec("#d45253"), 15, 0.02f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#e2fab5"),
                                        new GradientSpec("#98fdb7"), 16, 0.02f));
                                // Kind 16 appears twice with different colours, so both entries
                                // get the same controls and scale range in onBackgroundSelect.
                                patternItems.add(new BackgroundItem(new GradientSpec("#00c9fd"),
                                        new GradientSpec("#01d2fd"), 16, 0.02f));
                                patternItems.add(new BackgroundItem(new GradientSpec("#c5daec"),
                                        new GradientSpec("#f9dae2"),
                                        new GradientSpec("#e4fba5"), 18, 0.02f));
                                loadBackgrounds(context, paint, size, 0, patternItems);
                            }
                        }).start();
                    }
                });
                // These fields are assigned after post() but before its runnable runs, since the
                // runnable waits for the UI thread; they are therefore set before any preview can
                // be tapped.
                fillLayout = (LinearLayout) binding.root.findViewById(R.id.a);
                addTextLayout = (LinearLayout) binding.root.findViewById(R.id.addText);
                addTextLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onAddClick();
                    }
                });
                opacityStatus = (TextView) binding.root.findViewById(R.id.status_seekbar_opacity);
                opacitySeekBar = (SeekBar) binding.root.findViewById(R.id.seekbar_opacity);
                // Opacity uses 0..255, the range of an 8-bit alpha; applyItem writes item.alpha
                // into it unchanged.
                opacitySeekBar.setMax(255);
                opacitySeekBar.setOnSeekBarChangeListener(opacityListener);
                scaleStatus = (TextView) binding.root.findViewById(R.id.status_seekbar_scale);
                scaleSeekBar = (SeekBar) binding.root.findViewById(R.id.seekbar_scale);
                // Starting range only; onBackgroundSelect replaces it according to the selected
                // kind.
                scaleSeekBar.setMax(50);
                scaleSeekBar.setOnSeekBarChangeListener(scaleListener);

                fillColorView = (RoundRectView) binding.root.findViewById(R.id.color_fill_bg);
                itemColorView1 = (RoundRectView) binding.root.findViewById(R.id.color_item_1);
                itemColorView2 = (RoundRectView) binding.root.findViewById(R.id.color_item_2);
                fillColorView.setOnClickListener(fillOpenListener);
                itemColorView1.setOnClickListener(item1OpenListener);

                itemColorView2.setOnClickListener(item2OpenListener);
                // setProgress from code reports fromUser false, so scaleListener stays silent and
                // this handler notifies the host itself, dividing by 100 as the drag path does.
                binding.root.findViewById(R.id.btn_decrement_size).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            int progress = scaleSeekBar.getProgress();
                            scaleSeekBar.setProgress(--progress);
                            listener.onOpacityChanged((float) progress / 100);
                        }
                    }
                });

                binding.root.findViewById(R.id.btn_increment_size).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            int progress = scaleSeekBar.getProgress();
                            scaleSeekBar.setProgress(++progress);
                            listener.onOpacityChanged((float) progress / 100);
                        }
                    }
                });

                // Like dragging, the opacity step buttons send the raw progress through
                // onPositionChanged.
                binding.root.findViewById(R.id.btn_decrement_opacity).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (listener != null) {
                            int progress = opacitySeekBar.getProgress();
                            opacitySeekBar.setProgress(--progress);
                            listener.onPositionChanged(progress);
                        }
                    }
                });

                binding.root.findViewById(R.id.btn_increment_opacity).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            int progress = opacitySeekBar.getProgress();
                            opacitySeekBar.setProgress(++progress);
                            listener.onPositionChanged(progress);
                        }
                    }
                });
                // Must run after all the bars and colour views above are assigned, since it writes
                // into them.
                applyItem(item);

            }
            return binding.root;
        }
        // id here is the first missing view, turned into its resource name for the exception
        // message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Pushes the item's values into the panel. The bars are skipped until onCreateView has created them. The
     * colour views are not null-checked, so this call assumes onCreateView has already run. Scale is stored
     * as a fraction and shown as a percentage, so 0.05 becomes progress 5.
     */
    public void applyItem(BackgroundItem item) {
        // A null colour leaves the swatch showing its previous colour; onBackgroundSelect hides
        // the item swatches in that case.
        if (item.base != null)
            fillColorView.setColor(item.base);
        if (scaleSeekBar != null) {
            scaleSeekBar.setProgress((int) (item.scale * 100));
            ProgressLabels.updateLabel(scaleSeekBar, scaleStatus);
        }
        if (opacitySeekBar != null) {
            // alpha is used as the progress directly, on the 0..255 range set in onCreateView.
            opacitySeekBar.setProgress(item.alpha);
            opacityStatus.setText(String.valueOf(item.alpha));
        }
        if (item.primary != null)
            itemColorView1.setColor(item.primary);
        if (item.secondary != null)
            itemColorView2.setColor(item.secondary);
    }

    // releases listeners and views when the panel view is torn down
    @Override
    public void onDestroyView() {
        // Drops the view references when the panel view is torn down, so pending callbacks from
        // the render thread find null fields. The listeners are kept, as onCreateView installs
        // them again when the view is recreated.
        super.onDestroyView();
        if (rv != null) {
            // Detaching the adapter lets the RecyclerView release it before the reference is
            // dropped.
            rv.setAdapter(null);
            rv = null;
        }

        if (binding != null) {
            // Clears the root's children before binding is dropped.
            binding.root.removeAllViews();
            binding = null;
        }

    }

    /**
     * Shared by all three swatches: it is set before a dialog opens, and cleared on cancel or on a
     * pick made while a listener is set.
     */
    public boolean pickerOpen = false;
    /**
     * Opens the colour dialog for the fill swatch unless another picker is already open.
     */
    public View.OnClickListener fillOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogs.showColorDialog(resources, requireActivity(), fillPickListener, null);
            }
        }
    };

    /**
     * A plain colour is wrapped in a GradientSpec, so the host always receives a GradientSpec for
     * the fill, through onItemDelete, whether a colour or a gradient was picked.
     */
    public ColorDialogs.ColorSelectionListener fillPickListener = new ColorDialogs.ColorSelectionListener() {
        @Override
        public void onColorSelected(String color) {

            if (listener != null) {
                listener.onItemDelete(new GradientSpec(color));
                fillColorView.setColor(color);
                pickerOpen = false;
            }
        }

        @Override
        public void onGradientSelected(GradientSpec gradientSpec) {
            if (listener != null) {
                listener.onItemDelete(gradientSpec);
                fillColorView.setColor(gradientSpec);
                pickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    /**
     * Same guard as the fill swatch, but results go to item1PickListener.
     */
    public View.OnClickListener item1OpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogs.showColorDialog(resources, requireActivity(), item1PickListener, null);
            }
        }
    };

    /**
     * Picks for the first item colour reach the host through onItemOpen and repaint
     * itemColorView1.
     */
    public ColorDialogs.ColorSelectionListener item1PickListener = new ColorDialogs.ColorSelectionListener() {
        @Override
        public void onColorSelected(String color) {

            if (listener != null) {
                listener.onItemOpen(new GradientSpec(color));
                itemColorView1.setColor(color);
                pickerOpen = false;
            }

        }

        @Override
        public void onGradientSelected(GradientSpec gradientSpec) {
            if (listener != null) {
                listener.onItemOpen(gradientSpec);
                itemColorView1.setColor(gradientSpec);
                pickerOpen = false;
            }
        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };

    /**
     * Same guard again, with results going to item2PickListener.
     */
    public View.OnClickListener item2OpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!pickerOpen) {
                pickerOpen = true;
                ColorDialogs.showColorDialog(resources, requireActivity(), item2PickListener, null);
            }
        }
    };

    /**
     * Picks for the second item colour reach the host through onItemEdit and repaint
     * itemColorView2.
     */
    public ColorDialogs.ColorSelectionListener item2PickListener = new ColorDialogs.ColorSelectionListener() {
        @Override
        public void onColorSelected(String color) {

            if (listener != null) {
                listener.onItemEdit(new GradientSpec(color));
                itemColorView2.setColor(color);
                pickerOpen = false;
            }

        }

        @Override
        public void onGradientSelected(GradientSpec gradientSpec) {
            if (listener != null) {
                listener.onItemEdit(gradientSpec);
                itemColorView2.setColor(gradientSpec);
                pickerOpen = false;
            }

        }

        @Override
        public void onCancel() {
            pickerOpen = false;
        }
    };


}
