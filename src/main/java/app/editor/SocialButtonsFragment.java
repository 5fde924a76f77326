/*
 * Edits a social-button text sticker: a horizontal strip of 31 social icon drawables and three
 * color swatches tied to the gradients of the sticker's ShapeLayer (gradientStart for the icon,
 * gradientEnd for the first color, gradientMiddle for the second). getInstance hands out one
 * static fragment, and onDestroyView clears it together with the listener fields. Tapping a swatch
 * opens a color dialog; the shared pending flag lets only one dialog open at a time across all
 * three swatches. A chosen color or gradient is written into the ShapeLayer, the sticker's bitmap
 * is cleared, the swatch is repainted and callback.onActionChanged is told. bindModel swaps in
 * another sticker while the view exists, and a tiling of 1 hides the second color.
 */
package app.editor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.adapter.ImageGridAdapter2;
import app.adapter.SocialItemListener;
import app.binding.FollowEditBinding;
import app.colorpick.BackgroundDrawables;
import app.colorpick.ColorDialogs;
import app.colorpick.StudioUtils;
import app.drawing.ShapeLayer;
import app.model.effect.GradientSpec;
import sticker.Layer;
import sticker.TextSticker;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;

public class SocialButtonsFragment extends Fragment {

    /**
     * Set by getInstance and reset to null in onDestroyView, so the next getInstance call after
     * that builds a new fragment with new arguments.
     */
    public static SocialButtonsFragment instance;
    public RecyclerView recyclerView;
    public TextSticker model;
    public ImageGridAdapter2 adapter;
    /**
     * Set to true when a color dialog opens and back to false on a selection or a cancel; while it
     * is true, taps on every swatch are ignored.
     */
    public boolean pending;
    /**
     * Passed to ColorDialogs; onCreateView binds swatches and icons only when both this and model
     * are non-null.
     */
    public Resources resources;
    /**
     * Color results are applied only while this is non-null, so a result that arrives after
     * onDestroyView is dropped.
     */
    public TextEditFragment3.TextEditListener callback;
    public FrameLayout iconFrame;
    public FrameLayout frameOne;
    public FrameLayout frameTwo;
    /**
     * Created in onCreateView; bindModel does nothing while it is null.
     */
    public FollowEditBinding binding;

    /**
     * Used when the framework recreates the fragment; resources and model stay null, so
     * onCreateView returns the layout without painting swatches or filling the icon list.
     */
    public SocialButtonsFragment() {

    }

    public SocialButtonsFragment(Resources resources, TextEditFragment3.TextEditListener callback,
                                 TextSticker model) {
        this.resources = resources;
        this.callback = callback;
        this.model = model;
    }

    /**
     * Returns the shared instance; the arguments are used only when no instance exists yet, so a
     * later call with a different model still gets the old fragment until onDestroyView() clears the instance.
     */
    public static synchronized SocialButtonsFragment getInstance(
            Resources resources, TextEditFragment3.TextEditListener listener, TextSticker model) {
        if (SocialButtonsFragment.instance == null)
            SocialButtonsFragment.instance = new SocialButtonsFragment(resources, listener, model);
        return SocialButtonsFragment.instance;
    }


    /**
     * Layers that are not TextSticker instances are ignored; model.layer must be a ShapeLayer, or
     * the casts below throw ClassCastException.
     */
    public void bindModel(Layer layer) {
        if (binding == null)
            return;

        if (layer instanceof TextSticker) {
            this.model = (TextSticker) layer ;
            BackgroundDrawables.setGradientBackground(iconFrame, ((ShapeLayer) model.layer).gradientStart);
            BackgroundDrawables.setGradientBackground(frameOne, ((ShapeLayer) model.layer).gradientEnd);

            // Style 1 has no outline, so its second color is hidden
            if (1 != ((ShapeLayer) model.layer).tiling) {
                BackgroundDrawables.setGradientBackground(frameTwo, ((ShapeLayer) model.layer).gradientMiddle);
                // Both views are made visible again here because an earlier sticker with tiling 1
                // may have hidden them.
                binding.getLayout().findViewById(R.id.viewOutline).setVisibility(View.VISIBLE);
                binding.getLayout().findViewById(R.id.hint_color_2).setVisibility(View.VISIBLE);
            } else {
                binding.getLayout().findViewById(R.id.viewOutline).setVisibility(View.GONE);
                binding.getLayout().findViewById(R.id.hint_color_2).setVisibility(View.GONE);
            }

            // Clears the icon highlight: with selectedPosition 4, it becomes -1 and only row 4 is
            // redrawn, so that row is shown unselected.
            if (null != adapter) {
                int selectedPos = adapter.selectedPosition;
                adapter.selectedPosition = -1;
                adapter.notifyItemChanged(selectedPos);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_social_btn, container, false);

        // Every view used by the binding must be present in the layout
        int missingId = 0;
        if (ViewFinder.findChildViewById(view, R.id.hint_color_1) == null)
            missingId = R.id.hint_color_1;
        else if (ViewFinder.findChildViewById(view, R.id.hint_color_2) == null)
            missingId = R.id.hint_color_2;
        else if (ViewFinder.findChildViewById(view, R.id.hint_color_icon) == null)
            missingId = R.id.hint_color_icon;
        else if (ViewFinder.findChildViewById(view, R.id.layout_tool) == null)
            missingId = R.id.layout_tool;
        else if (ViewFinder.findChildViewById(view, R.id.rv) == null)
            missingId = R.id.rv;
        else if (ViewFinder.findChildViewById(view, R.id.viewOutline) == null)
            missingId = R.id.viewOutline;
        // A value of 0 means every required view was found; otherwise the exception names the
        // first missing view, in the order the checks run.
        if (missingId != 0)
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(missingId)));

        // The cast requires the root of the inflated layout to be a LinearLayout.
        binding = new FollowEditBinding((LinearLayout) view, 0);

        if (resources != null && model != null) {
            frameOne = view.findViewById(R.id.hint_color_1);
            frameTwo = view.findViewById(R.id.hint_color_2);
            iconFrame = view.findViewById(R.id.hint_color_icon);

            BackgroundDrawables.setGradientBackground(iconFrame, ((ShapeLayer) model.layer).gradientStart);
            BackgroundDrawables.setGradientBackground(frameOne, ((ShapeLayer) model.layer).gradientEnd);

            // Here tiling 1 only hides the outline and second-color views, and frameTwo is not
            // painted.
            if (1 != ((ShapeLayer) model.layer).tiling)
                BackgroundDrawables.setGradientBackground(frameTwo, ((ShapeLayer) model.layer).gradientMiddle);
            else {
                view.findViewById(R.id.viewOutline).setVisibility(View.GONE);
                view.findViewById(R.id.hint_color_2).setVisibility(View.GONE);
            }

            recyclerView = view.findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);
            // Icons scroll horizontally; up to 20 off-screen rows are cached, and a null animator
            // makes highlight changes redraw without animation.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext() , RecyclerView.HORIZONTAL,
                    false));
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setItemAnimator(null);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            int screenWidth = StudioUtils.getScreenMinSizeFraction(requireActivity());

            ImageGridAdapter2.ImageSelectListener listener = adapterListener;

            Context context = requireContext();
            ArrayList<Integer> list = new ArrayList<>();
            // Looks up sm_social_icon_1 to sm_social_icon_31 in order; getIdentifier returns 0 for
            // a name it cannot find, and that 0 is still added, so the list always holds 31
            // entries whose positions match the icon numbers minus one.
            for (int i = 1; i <= 31; i++) {
                int id = context.getResources().getIdentifier("sm_social_icon_" + i, "drawable",
                        context.getPackageName());
                list.add(id);
            }

            adapter = new ImageGridAdapter2(screenWidth, listener, list);
            recyclerView.setAdapter(adapter);

            // The swatch listeners are attached only inside this branch, so a view built without
            // resources or a model does not respond to taps.
            view.findViewById(R.id.hint_color_icon).setOnClickListener(iconClickListener);
            view.findViewById(R.id.hint_color_1).setOnClickListener(frameOneClickListener);
            view.findViewById(R.id.hint_color_2).setOnClickListener(frameTwoClickListener);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the static instance and the callback here means a new panel needs a fresh
        // getInstance call, and dialogs still open do not reach the old host.
        super.onDestroyView();
        if (null != recyclerView) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }

        adapterListener = null;
        instance = null;
        callback = null;

        frameOneClickListener = null;
        frameTwoClickListener = null;
        iconClickListener = null;

        frameOneColorCallback = null;
        frameTwoColorCallback = null;
        iconColorCallback = null;
        if (binding != null) {
            // Empties the root layout before the binding reference is dropped.
            binding.getLayout().removeAllViews();
            binding = null;
        }
    }

    /**
     * Icon taps from the adapter go to a SocialItemListener that holds this fragment.
     */
    public ImageGridAdapter2.ImageSelectListener adapterListener = new SocialItemListener(this);

    /**
     * Opens the dialog with the current gradientStart, so the picker starts from the icon's
     * present color.
     */
    public View.OnClickListener iconClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pending) {
                        pending = true;
                        ColorDialogs.showColorDialog(resources,
                                requireActivity(), iconColorCallback, ((ShapeLayer) model.layer).gradientStart);
                    }
                }
            };

    /**
     * Order of steps: store the value in the layer, clear the sticker's bitmap, repaint the
     * swatch, reset pending, and only then notify callback, so the host receives a model that is
     * already updated.
     */
    public ColorDialogs.ColorSelectionListener iconColorCallback =
            new ColorDialogs.ColorSelectionListener() {
                @Override
                public void onColorSelected(String colorHex) {
                    if (callback != null) {
                        ((ShapeLayer) model.layer).gradientStart = new GradientSpec(colorHex);
                        model.clearBitmap();
                        BackgroundDrawables.setLayoutBackground(iconFrame, colorHex);
                        pending = false;
                        callback.onActionChanged(model, null);
                    }
                }

                @Override
                public void onGradientSelected(GradientSpec gradientResult) {
                    if (callback != null) {
                        ((ShapeLayer) model.layer).gradientStart = gradientResult;
                        model.clearBitmap();
                        BackgroundDrawables.setGradientBackground(iconFrame, gradientResult);
                        pending = false;
                        callback.onActionChanged(model, null);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling only unblocks further dialogs; the layer, the swatch and the host
                    // are left unchanged.
                    pending = false;
                }
            };

    /**
     * Same pattern as the icon swatch, but seeded with gradientEnd, the value the first color
     * swatch shows.
     */
    public View.OnClickListener frameOneClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pending) {
                        pending = true;
                        ColorDialogs.showColorDialog(resources, requireActivity(),
                                frameOneColorCallback, ((ShapeLayer) model.layer).gradientEnd);
                    }
                }
            };

    /**
     * Writes gradientEnd and repaints frameOne, in the same order as the icon callback.
     */
    public ColorDialogs.ColorSelectionListener frameOneColorCallback =
            new ColorDialogs.ColorSelectionListener() {
                @Override
                public void onColorSelected(String colorHex) {
                    if (callback != null) {
                        ((ShapeLayer) model.layer).gradientEnd = new GradientSpec(colorHex);
                        model.clearBitmap();
                        BackgroundDrawables.setLayoutBackground(frameOne, colorHex);
                        pending = false;
                        callback.onActionChanged(model, null);
                    }
                }

                @Override
                public void onGradientSelected(GradientSpec gradientResult) {
                    if (callback != null) {
                        ((ShapeLayer) model.layer).gradientEnd = gradientResult;
                        model.clearBitmap();
                        BackgroundDrawables.setGradientBackground(frameOne, gradientResult);
                        pending = false;
                        callback.onActionChanged(model, null);
                    }
                }

                @Override
                public void onCancel() {
                    pending = false;
                }
            };

    /**
     * Seeded with gradientMiddle; this swatch can be tapped only while it is visible, which means
     * tiling is not 1.
     */
    public View.OnClickListener frameTwoClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!pending) {
                        pending = true;
                        ColorDialogs.showColorDialog(resources,
                                requireActivity(), frameTwoColorCallback, ((ShapeLayer) model.layer).gradientMiddle);
                    }
                }
            };

    /**
     * Writes gradientMiddle and repaints frameTwo, in the same order as the other two callbacks.
     */
    public ColorDialogs.ColorSelectionListener frameTwoColorCallback =
            new ColorDialogs.ColorSelectionListener() {
                @Override
                public void onColorSelected(String colorHex) {
                    if (callback != null) {
                        ((ShapeLayer) model.layer).gradientMiddle = new GradientSpec(colorHex);
                        model.clearBitmap();
                        BackgroundDrawables.setLayoutBackground(frameTwo, colorHex);
                        pending = false;
                        callback.onActionChanged(model, null);
                    }
                }

                @Override
                public void onGradientSelected(GradientSpec gradientResult) {
                    // As in the other swatches, a result is applied only while callback is set.
                    if (callback != null) {
                        ((ShapeLayer) model.layer).gradientMiddle = gradientResult;
                        model.clearBitmap();
                        BackgroundDrawables.setGradientBackground(frameTwo, gradientResult);
                        pending = false;
                        callback.onActionChanged(model, null);
                    }
                }

                @Override
                public void onCancel() {
                    // Resets pending so any of the three swatches can open a new dialog.
                    pending = false;
                }
            };
}
