/*
 * Shows a horizontal strip of four built-in video effects, marks the one matching selectedEffect,
 * and lets the user clear the effect or close the panel through an EffectRemovalListener. The list
 * and its ImageAdapter2 are built in a runnable posted to the root view, because item width is a
 * share of the root's measured width, and adapter stays null until that runnable has run. Clearing
 * resets the adapter's selection and hides the effect layer held by the StudioActivity's motion
 * view. A single instance sits in a static field from getInstance until onDestroyView clears it.
 */
package app.resize;

import zendenex.asaloun.quranvideoeditinh.EffectRemovalListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageAdapter2;
import app.binding.ImageStickerBinding;
import app.model.effect.FontEntry;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;

import java.util.ArrayList;
import java.util.List;

public class EffectVideoFragment extends Fragment {

    /**
     * Text matched against each entry's path to preselect an item. When it is null, no item is
     * preselected.
     */
    public String selectedEffect;
    /**
     * Holds the EffectRemovalListener passed to the constructor. The click handlers and
     * onDestroyView cast it back to that type.
     */
    public EffectVideoListener listener;
    public ImageStickerBinding binding;
    public ImageAdapter2 adapter;

    /**
     * Created together with the fragment, handed to the adapter in the posted runnable, and set to
     * null in onDestroyView.
     */
    public ImageAdapter2.ImageListener effectCallback = new EffectCallback(this);

    public EffectVideoFragment() {

    }

    public EffectVideoFragment(EffectRemovalListener effectVideoListener, String selectedEffect) {
        listener = effectVideoListener;
        this.selectedEffect = selectedEffect;

    }

    /**
     * While this is set, getInstance ignores new arguments, including a different selectedEffect.
     */
    public static EffectVideoFragment instance = null;

    public static synchronized EffectVideoFragment getInstance(EffectRemovalListener listener, String selectedEffect) {
        if (instance == null) {
            instance = new EffectVideoFragment(listener, selectedEffect);
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_effect_video, container, false);

        // Every view of the layout is required; the first missing one is reported
        int missingId = R.id.btn_done;
        // missingId is moved to the next ID just before each lookup, so a failed lookup leaves its
        // own ID. Passing all three lookups sets it to 0 and creates binding.
        ImageButton btnDone = (ImageButton) ViewFinder.findChildViewById(view, R.id.btn_done);
        if (btnDone != null) {
            missingId = R.id.btn_unEffect;
            ImageButton btnUnEffect = (ImageButton) ViewFinder.findChildViewById(view, R.id.btn_unEffect);
            if (btnUnEffect != null) {
                missingId = R.id.rv;
                RecyclerView rv = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rv);
                if (rv != null) {
                    binding = new ImageStickerBinding((LinearLayout) view);
                    missingId = 0;
                }
            }
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }

        final LinearLayout root = (LinearLayout) view;
        final RecyclerView recyclerView = root.findViewById(R.id.rv);
        // The strip's size is declared independent of adapter content, up to 20 off-screen item
        // views are kept, and item changes redraw without animation.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Posted so it runs on a later pass of the UI thread, by which time root normally has its
        // width. Each item is 17% of that width, so a 1080-pixel root gives (int) 183.6 = 183.
        root.post(new Runnable() {
            @Override
            public void run() {
                int width = (int) (root.getWidth() * .17f);
                ArrayList<FontEntry> list = new ArrayList<>();
                list.add(new FontEntry(10000, R.drawable.old_1, R.raw.old, "old"));
                list.add(new FontEntry(800, R.drawable.old_2, R.raw.old_new, "old_new"));
                list.add(new FontEntry(10000, R.drawable.rain, R.raw.rain, "rain"));
                list.add(new FontEntry(10000, R.drawable.old_3, R.raw.white_point, "white_point"));
                // Stays -1, meaning no selection, when selectedEffect is null or no path contains
                // it. contains is a substring test and the loop stops at the first hit, so the
                // earliest matching entry wins when several paths contain the text.
                int selectedPos = -1;
                if (selectedEffect != null) {
                    for (int i = 0; i < list.size(); i++) {
                        FontEntry fontEntry = list.get(i);

                        if (fontEntry.path.contains(selectedEffect)) {
                            selectedPos = i;
                            break;
                        }
                    }
                }
                adapter = new ImageAdapter2(list, width, effectCallback, selectedPos);

                recyclerView.setAdapter(adapter);
            }
        });

        root.findViewById(R.id.btn_unEffect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (listener != null) {

                    // adapter is created only in the posted runnable; a click before it has run
                    // counts as nothing selected.
                    boolean isSelectedOne = adapter != null && adapter.selectedPosition != -1;
                    if (isSelectedOne) {
                        // The old position is saved before the selection is cleared, because
                        // notifyItemChanged needs that row to redraw it unselected.
                        int temp = adapter.selectedPosition;
                        adapter.selectedPosition = -1;
                        adapter.notifyItemChanged(temp);
                        StudioActivity activity = ((EffectRemovalListener) listener).owner;
                        // Hides the effect layer only when an entity exists and is visible, then
                        // invalidates so motionView redraws without it. The entity itself is kept.
                        if (activity.motionView.getEffectVideoEntity() != null
                                && activity.motionView.getEffectVideoEntity().layer.visible) {
                            activity.motionView.getEffectVideoEntity().layer.visible = false;
                            activity.motionView.invalidate();
                        }
                    } else {
                        return;
                    }
                }
            }
        });
        root.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    ((EffectRemovalListener) listener).onDone();
                }
            }
        });
        return root;
    }


    @Override
    public void onDestroyView() {
        // onDone also runs here, so leaving the panel without pressing done still reports it to
        // the listener.
        if (listener != null)
            ((EffectRemovalListener) listener).onDone();

        if (binding != null) {
            LinearLayout linearLayout = (LinearLayout) binding.root;
            linearLayout.removeAllViews();
            binding = null;
        }
        effectCallback = null;
        listener = null;
        instance = null;
        super.onDestroyView();
    }

    public interface EffectVideoListener {

    }

    /** Reports the effect chosen in the list; the adapter reaches the panel through owner. */
    public static final class EffectCallback implements ImageAdapter2.ImageListener {
        /**
         * Panel that created this callback, kept so the adapter's events can reach its fields.
         */
        public final EffectVideoFragment owner;

        public EffectCallback(EffectVideoFragment owner) {
            this.owner = owner;
        }
    }
}
