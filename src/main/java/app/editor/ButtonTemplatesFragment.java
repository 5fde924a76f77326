/*
 * Shows a four-column grid of social-handle button templates in the editor and renders their
 * thumbnails off the main thread. onCreateView checks that the layout's required views exist and
 * wires the back button to the owning activity's edit tool. It then posts the start of
 * TemplateThumbnailTask so the root's measured size is known. The task builds fifty styled layers
 * and renders and caches a PNG for each index whose picture_cache_button file is absent; back on
 * the main thread it hides the progress bar and binds the layers to a PictureTemplateAdapter.
 * onDestroyView releases the adapter, list and views, which also makes a task that finishes late
 * return early.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PictureTemplateAdapter;
import app.colorpick.PictureCacheFiles;
import app.colorpick.TextBitmapRenderer;
import app.drawing.ShapeLayer;
import app.drawing.TextStyle;
import app.fonts.FontProvider;
import app.model.effect.GradientSpec;
import resources.DrawableLoader;
import app.binding.BorderBinding;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.DialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ButtonTemplatesFragment extends Fragment {


    /**
     * Static fragment reference that onDestroyView resets to null.
     */
    public static ButtonTemplatesFragment instance;

    /**
     * Passed to the adapter as its click listener, and cast to DialogListener by the back button
     * to reach the owning StudioActivity, so any value set here must be a DialogListener;
     * onDestroyView clears it.
     */
    public PictureTemplateAdapter.OnPictureClickListener callback;
    public RecyclerView templatesList;
    /**
     * Set only by the three-argument constructor; onCreateView treats null here as the signal to
     * return the bare layout without the back button or thumbnail loading.
     */
    public android.content.res.Resources  resources;
    /**
     * Font source passed to each TextBitmapRenderer a task creates.
     */
    public FontProvider dataProvider;
    /**
     * Created in onPostExecute once thumbnails are ready; released in onDestroyView.
     */
    public PictureTemplateAdapter adapter;


    /**
     * Wraps the inflated root; its root view is the same RelativeLayout stored in rootLayout.
     */
    public BorderBinding binding;
    public RelativeLayout rootLayout;

    /**
     * No-argument constructor for platform re-creation; it leaves resources, dataProvider and
     * callback null, so onCreateView returns the layout unwired.
     */
    public ButtonTemplatesFragment() {

    }

    /**
     * The DialogListener is stored under the adapter's listener type and cast back when the back
     * button is pressed.
     */
    public ButtonTemplatesFragment(android.content.res.Resources resources, FontProvider allFonts, DialogListener callback) {
        super();

        this.callback = callback;
        dataProvider = allFonts;
        this.resources = resources;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_add_button, container, false);
        // missingId follows the lookup in progress so the exception below names the view that was
        // absent: it starts as the progress bar and switches to the recycler once the progress bar
        // is found.
        int missingId = R.id.progress;
        ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, R.id.progress);
        if (progressBar != null) {
            missingId = R.id.rv_templates_button;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv_templates_button);
            if (recyclerView != null) {
                // The layout root must be a RelativeLayout or this cast throws ClassCastException.
                binding = new BorderBinding((RelativeLayout) view);
                rootLayout = binding.root;

                // A fragment built without resources stops here, after the required views are
                // confirmed but before any listener or task is set up.
                if (resources == null)
                    return rootLayout;

                rootLayout.findViewById(R.id.btn_onBack).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (callback != null) {
                            PictureTemplateAdapter.OnPictureClickListener temp = callback;
                            // Throws ClassCastException if callback is not a DialogListener.
                            StudioActivity owner = ((DialogListener) temp).owner;
                            // closeEditTool runs only while the activity reports a current
                            // fragment; otherwise the press does nothing.
                            if (owner.currentFragment != null) {
                                owner.closeEditTool();
                            }
                        }
                    }
                });


                // Posting defers the task until after the first layout pass, so getWidth and
                // getHeight return measured sizes rather than zero.
                rootLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        loadTask = new TemplateThumbnailTask(rootLayout, rootLayout.getWidth(), rootLayout.getHeight());
                        loadTask.execute();
                    }
                });

                return rootLayout;
            }
        }
        // Reached when either lookup returned null; missingId holds whichever one failed.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        this.callback = null;
        // The adapter's item list is emptied and dropped before the adapter reference itself, so
        // the layers are no longer held through it.
        PictureTemplateAdapter pictureTemplateAdapter = this.adapter;
        if (pictureTemplateAdapter != null) {
            List list = pictureTemplateAdapter.items;
            if (list != null) {
                list.clear();
                pictureTemplateAdapter.items = null;
            }
            Context context = pictureTemplateAdapter.context;
            if (context != null) {
                // Clears Glide's in-memory cache for the adapter's context.
                com.bumptech.glide.Glide.get(context).clearMemory();
            }
            this.adapter = null;
        }
        RecyclerView recyclerView = this.templatesList;
        if (recyclerView != null) {
            // Detaching the adapter lets the RecyclerView drop its view holders.
            recyclerView.setAdapter(null);
            this.templatesList = null;
        }
        BorderBinding templatesBinding = this.binding;
        if (templatesBinding != null) {
            // Removing the root's children also removes the progress bar, which is what makes a
            // later onPostExecute find no progress view and return.
            templatesBinding.root.removeAllViews();
            this.binding = null;
        }
        this.rootLayout = null;
        instance = null;
        // Only the reference is dropped; a running task still completes, and its onPostExecute
        // then exits at the progress-view check.
        this.loadTask = null;

        // Base teardown runs after the fragment's own fields are cleared.
        super.onDestroyView();
    }

    public TemplateThumbnailTask loadTask;
    /**
     * AsyncTask that builds the template layers and writes their thumbnails in the background,
     * then binds the grid on the main thread.
     */
    public final class TemplateThumbnailTask extends AsyncTask<Void, Void, List<ShapeLayer>> {

        public final View view;
        public final int thumbWidth;
        public final int thumbHeight;
        public TextBitmapRenderer renderer;

        public TemplateThumbnailTask(View view, int templatesWidth, int templatesHeight) {

            // Thumbnails take a quarter of the root's width and a fifth of its height; for a 1080
            // by 1920 root that is 270 by 384 pixels.
            this.thumbWidth = (int) (templatesWidth * 0.25f);
            this.thumbHeight = (int) (templatesHeight * 0.2f);
            this.view = view;

            // Built on the thread that creates the task, which is the main thread when started
            // from the posted Runnable, and then used from doInBackground.
            renderer = new TextBitmapRenderer(dataProvider, thumbWidth, thumbHeight);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final List<ShapeLayer> doInBackground(Void... voids) {

            // templates holds the raw style specs; list receives the layers built from them and is
            // what the task returns.
            ArrayList<ShapeLayer> list = new ArrayList();
            ArrayList<ShapeLayer> templates = new ArrayList();


            final String white = "#ffffff";
            final String black = "#000000";
            // The first fourteen entries use the three-argument form: black plus a white-to-black
            // spec on each icon.
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_5, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_6, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_10, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_11, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_12, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_14, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_19, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_26, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_30, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_31, new GradientSpec(black), new GradientSpec(white, black)));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_1, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_2, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_18, new GradientSpec(black), new GradientSpec(white, black)));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_23, new GradientSpec(black), new GradientSpec(white, black)));

            // The next twelve use the seven-argument form with 1f and 2; the two groups of twelve
            // after it repeat the same icons and colours, differing only in those two arguments.
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_5, new GradientSpec("#e3fcfe"), new GradientSpec("#1d4dac"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#1d4dac")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_11, new GradientSpec("#fb9dc2"), new GradientSpec("#f6383d", "#c32799"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#f6383d", "#c32799")));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_26, new GradientSpec(white), new GradientSpec("#1ca3d8"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#1ca3d8")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_30, new GradientSpec(white), new GradientSpec("#088f20"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#088f20")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_12, new GradientSpec(white), new GradientSpec("#0379b5"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#0379b5")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_14, new GradientSpec(white), new GradientSpec("#da2527"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#da2527")));

            // This icon pairs a yellow spec with black in the last argument, unlike its
            // neighbours, which repeat their second colour there.
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_19, new GradientSpec(black), new GradientSpec("#FFFC00"),
                    new GradientSpec(white), 1f, 2, new GradientSpec(black)));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_31, new GradientSpec(white), new GradientSpec("#fc3b30"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#fc3b30")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_1, new GradientSpec(white), new GradientSpec("#175efb"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#175efb")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_2, new GradientSpec(white), new GradientSpec("#ed4182"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#ed4182")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_18, new GradientSpec(white), new GradientSpec("#07abf0"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#07abf0")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_23, new GradientSpec(white), new GradientSpec("#0088cc"),
                    new GradientSpec(white), 1f, 2, new GradientSpec("#0088cc")));


            // Same twelve icons and colours, with 0.05f and 0.
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_5, new GradientSpec("#e3fcfe"), new GradientSpec("#1d4dac"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#1d4dac")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_11, new GradientSpec("#fb9dc2"), new GradientSpec("#f6383d", "#c32799"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#f6383d", "#c32799")));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_26, new GradientSpec(white), new GradientSpec("#1ca3d8"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#1ca3d8")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_30, new GradientSpec(white), new GradientSpec("#088f20"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#088f20")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_12, new GradientSpec(white), new GradientSpec("#0379b5"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#0379b5")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_14, new GradientSpec(white), new GradientSpec("#da2527"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#da2527")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_19, new GradientSpec(black), new GradientSpec("#FFFC00"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec(black)));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_31, new GradientSpec(white), new GradientSpec("#fc3b30"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#fc3b30")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_1, new GradientSpec(white), new GradientSpec("#175efb"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#175efb")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_2, new GradientSpec(white), new GradientSpec("#ed4182"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#ed4182")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_18, new GradientSpec(white), new GradientSpec("#07abf0"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#07abf0")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_23, new GradientSpec(white), new GradientSpec("#0088cc"),
                    new GradientSpec(white), 0.05f, 0, new GradientSpec("#0088cc")));


            // Same twelve again, with 1f and 0.
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_5, new GradientSpec("#e3fcfe"), new GradientSpec("#1d4dac"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#1d4dac")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_11, new GradientSpec("#fb9dc2"), new GradientSpec("#f6383d", "#c32799"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#f6383d", "#c32799")));
            templates.add(new ShapeLayer(R.drawable.sm_social_icon_26, new GradientSpec(white), new GradientSpec("#1ca3d8"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#1ca3d8")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_30, new GradientSpec(white), new GradientSpec("#088f20"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#088f20")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_12, new GradientSpec(white), new GradientSpec("#0379b5"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#0379b5")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_14, new GradientSpec(white), new GradientSpec("#da2527"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#da2527")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_19, new GradientSpec(black), new GradientSpec("#FFFC00"),
                    new GradientSpec(white), 1f, 0, new GradientSpec(black)));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_31, new GradientSpec(white), new GradientSpec("#fc3b30"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#fc3b30")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_1, new GradientSpec(white), new GradientSpec("#175efb"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#175efb")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_2, new GradientSpec(white), new GradientSpec("#ed4182"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#ed4182")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_18, new GradientSpec(white), new GradientSpec("#07abf0"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#07abf0")));

            templates.add(new ShapeLayer(R.drawable.sm_social_icon_23, new GradientSpec(white), new GradientSpec("#0088cc"),
                    new GradientSpec(white), 1f, 0, new GradientSpec("#0088cc")));


            // Each template becomes a layer with a placeholder handle text in the template's text color
            for (ShapeLayer template : templates) {
                ShapeLayer layer = new ShapeLayer();
                TextStyle style = new TextStyle();
                // Every layer gets the same label and font, so the templates differ only in shape
                // and colours.
                layer.label = "/username";
                layer.textStyle = style;
                style.fontSize = 0.15f;
                layer.scaleY = 1f;
                layer.scaleX = 1f;
                // The chained assignment makes style.color and, below, layer.color refer to the
                // one GradientSpec object from the template, so changing one changes the others.
                GradientSpec textColor = style.color = template.color;
                style.fontName = "Roboto Bold";
                layer.shape = template.shape;
                layer.gradientStart = template.gradientStart;
                layer.gradientEnd = template.gradientEnd;
                layer.gradientMiddle = template.gradientMiddle;
                layer.cornerRatio = template.cornerRatio;
                layer.tiling = template.tiling;
                layer.color = textColor;
                list.add(layer);
            }


            // Entries skipped below stay in list, so list position i and the i used in the cache
            // file name stay aligned.
            for (int i = 0; i < list.size(); i++) {
                Bitmap bitmap;
                File outputFile;
                try {

                    // getActivity returns null once the fragment is detached; the resulting
                    // exception is caught below and that entry gets no thumbnail.
                    Context context = getActivity().getApplicationContext();
                    // A thumbnail already in the cache directory from an earlier run is not
                    // rendered again.
                    File r = new File(context.getCacheDir(), "picture_cache_button" + i + ".png");
                    if (r.exists()) {
                        continue;
                    }

                    // The layer's shape is used as the drawable resource to load.
                    Drawable drawable = DrawableLoader.load(getContext(), list.get(i).shape);
                    bitmap = renderer.render(list.get(i), drawable);

                    // Find the first free cache file
                    int count = 0;
                    context = getActivity().getApplicationContext();
                    while (PictureCacheFiles.cacheFileFor(context, count).exists())
                        count++;
                    // The PNG is written to the file PictureCacheFiles returns for this list
                    // position.
                    outputFile = PictureCacheFiles.cacheFileFor(context, i);

                } catch (Exception e) {

                    // Any failure while loading, rendering or locating the file skips only this
                    // index.
                    e.printStackTrace();
                    continue;
                }

                try {
                    //Write file
                    FileOutputStream stream = new FileOutputStream(outputFile);
                    // PNG is lossless, so the quality argument 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    //Cleanup
                    stream.flush();
                    stream.close();
                } catch (Exception ignored) {
                }
            }

            // All fifty layers are returned whether or not their thumbnails were written.
            return list;
        }

        @Override
        public final void onPostExecute(List<ShapeLayer> shapes) {
            super.onPostExecute(shapes);
            // view is the fragment root captured at construction.
            if (view == null) return;

            // After onDestroyView has removed the root's children, this lookup returns null and
            // the task stops without touching the torn-down fragment.
            if (view.findViewById(R.id.progress) == null) {
                return;
            }

            // The renderer's layout and paint are released and the renderer itself dropped, as it
            // is not needed once rendering is done.
            this.renderer.layout = null;
            this.renderer.textPaint = null;
            renderer = null;
            // Transform into templates and bind
            view.findViewById(R.id.progress).setVisibility(View.GONE);
            templatesList = view.findViewById(R.id.rv_templates_button);
            if (templatesList == null) {
                return;
            }
            templatesList.setHasFixedSize(true);
            // Four columns, matching the quarter-width thumbnails computed in the constructor.
            templatesList.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
            // No item animator, so the grid appears without item animations.
            templatesList.setItemAnimator(null);
            // The adapter gets the same thumbnail size used for rendering and the callback as its
            // click listener.
            adapter = new PictureTemplateAdapter(getActivity(), thumbWidth, thumbHeight, shapes, callback);
            templatesList.setAdapter(adapter);

        }


    }

}
