/*
 * Builds a panel for choosing an in, out or combined transition, its duration and its removal.
 * onCreateView wires the controls only when the fragment was built with resources and a listener:
 * it checks the layout, adds three tabs, a seek bar, a remove button and a horizontal list. After
 * layout it measures the button to size the preview bitmaps and creates the adapter. Switching
 * tabs swaps the adapter's data to that tab's cached or newly loaded bitmap and animation names,
 * and shows the tab's stored duration. Releasing the seek bar reports the duration to the listener
 * for the selected tab, and one static instance is kept until the view is destroyed.
 */
package app.transition;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

import java.util.ArrayList;
import java.util.Objects;

import app.model.effect.EffectSettings;

import app.colorpick.BitmapLoader;

import app.binding.BackgroundBinding;

import animation2.AnimationListAdapter;

import app.util.ViewFinder;

public class TransitionFragment extends Fragment {
    /**
     * Shared panel returned by getInstance; onDestroyView sets it back to null so the next request
     * builds a new one.
     */
    public static TransitionFragment instance;

    public Resources resources;
    public TransitionCallback listener;
    public TextCustumFont durationText;
    public SeekBar seekBar;
    /**
     * Index of the current tab (0 in, 1 out, 2 both); onStopTrackingTouch reads it to pick which
     * duration setter of the listener to call.
     */
    public int selectedTab = 0;
    public RecyclerView recyclerView;
    /**
     * Created only in the posted runnable once the first bitmap has loaded; tab switches and the
     * three bitmap callbacks reuse it through setData.
     */
    public AnimationListAdapter adapter;
    /**
     * The effect being edited, or null when none is applied; null hides the duration controls and
     * gives the remove button its select_effect background.
     */
    public EffectSettings transition;
    public ImageButton removeButton;
    /**
     * Preview bitmaps kept per tab, so returning to a tab reuses its bitmap instead of loading the
     * drawable again.
     */
    public Bitmap inBitmap;
    public Bitmap outBitmap;
    public Bitmap bothBitmap;
    /**
     * Side of the square preview bitmaps in pixels, 90% of the remove button's width; it stays
     * zero until the posted runnable measures the button.
     */
    public int bitmapSize;
    public BackgroundBinding binding;

    /**
     * Leaves resources and listener null, so onCreateView inflates and checks the layout but wires
     * none of the controls.
     */
    public TransitionFragment() {
    }

    /**
     * Keeps the effect to show, the source for tab strings and the receiver of the user's choices;
     * the effect may be null.
     */
    public TransitionFragment(EffectSettings effect, Resources resources, TransitionCallback listener) {
        this.resources = resources;
        this.listener = listener;

        transition = effect;
    }

    /**
     * Returns the panel that is open, so the arguments count only when there is none; the instance
     * is cleared when its view is destroyed.
     */
    public static synchronized TransitionFragment getInstance(EffectSettings effect, Resources resources, TransitionCallback listener) {
        if (instance == null) {
            instance = new TransitionFragment(effect, resources, listener);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transition_entity, container, false);
        // Every view of the layout must be present before the binding is created
        int[] requiredIds = {
                R.id.btn_unEffect, R.id.rv, R.id.seekbar, R.id.status_duration, R.id.tab_layout,
                R.id.view_fade_in, R.id.view_fade_out, R.id.view_rotate_l, R.id.view_rotate_r,
                R.id.view_slide_l, R.id.view_slide_r, R.id.view_wipe_l, R.id.view_wipe_r,
                R.id.view_zoomIN, R.id.view_zoomOut
        };
        for (int id : requiredIds) {
            if (ViewFinder.findChildViewById(view, id) == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
        }
        // The root must be a LinearLayout or the cast throws; the binding keeps that root so
        // onDestroyView can clear its children.
        LinearLayout layout = (LinearLayout) view;
        binding = new BackgroundBinding(layout);
        // Without both values, as after the no-argument constructor, the view is returned with no
        // tabs, listeners or adapter.
        if (resources != null && listener != null) {
            TabLayout tab_layout = view.findViewById(R.id.tab_layout);
            durationText = view.findViewById(R.id.status_duration);
            // Tabs are added in the order in, out, both, so their positions 0, 1 and 2 match the
            // branches in onTabSelected and the values of selectedTab.
            TabLayout.Tab inTab = tab_layout.newTab();
            inTab.setText(resources.getString(R.string.in_transition));
            tab_layout.addTab(inTab);

            TabLayout.Tab outTab = tab_layout.newTab();
            outTab.setText(resources.getString(R.string.out_transition));
            tab_layout.addTab(outTab);

            TabLayout.Tab bothTab = tab_layout.newTab();
            bothTab.setText(resources.getString(R.string.both_transition));
            tab_layout.addTab(bothTab);

            tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    selectedTab = tab.getPosition();
                    if (tab.getPosition() == 0) {
                        // A cached bitmap goes to the adapter at once; otherwise the matching
                        // callback loads the drawable at bitmapSize, caches it and then calls
                        // setData.
                        if (inBitmap != null) {
                            adapter.setData(inBitmap, getInAnimations(), "in");
                        } else {
                            BitmapLoader.loadSizedAsync(requireActivity(), bitmapSize, bitmapSize, R.drawable.zagharef_10, new InBitmapCallback(TransitionFragment.this));
                        }
                        EffectSettings transition = TransitionFragment.this.transition;
                        if (transition != null) {
                            // Stored values are read as thousandths of a second: an intensity of
                            // 1500 gives 1.5, progress 15 on the bar and the text 1.5; the int
                            // cast first drops any fraction.
                            int intInt = (int) transition.intensity;
                            float intFloat = ((float) intInt) / 1000f;
                            seekBar.setProgress((int) (intFloat * 10f));
                            durationText.setText(String.valueOf(intFloat));
                        }
                    } else if (tab.getPosition() == 1) {
                        if (outBitmap != null) {
                            adapter.setData(outBitmap, getOutAnimations(), "out");
                        } else {
                            BitmapLoader.loadSizedAsync(requireActivity(), bitmapSize, bitmapSize, R.drawable.zagharef_26, new OutBitmapCallback(TransitionFragment.this));
                        }
                        // The out tab shows speed and the both tab shows distance, each on the
                        // same scale as intensity.
                        if (transition != null) {
                            int outIntensity = (int) transition.speed;
                            float fl = ((float) outIntensity) / 1000f;
                            seekBar.setProgress((int) (fl * 10f));
                            durationText.setText(String.valueOf(fl));
                        }
                    } else if (tab.getPosition() == 2) {
                        if (bothBitmap != null) {
                            ArrayList<AnimationListAdapter.AnimationEntry> bothList = new ArrayList<>();
                            bothList.add(new AnimationListAdapter.AnimationEntry("rotate_l"));
                            bothList.add(new AnimationListAdapter.AnimationEntry("rotate_r"));
                            adapter.setData(bothBitmap, bothList, "both");
                        } else {
                            BitmapLoader.loadSizedAsync(requireActivity(), bitmapSize, bitmapSize, R.drawable.zagharef_20, new BothBitmapCallback(TransitionFragment.this));
                        }
                        if (transition != null) {
                            int distanceInt = (int) transition.distance;
                            float fl = ((float) distanceInt) / 1000f;
                            seekBar.setProgress((int) (fl * 10f));
                            durationText.setText(String.valueOf(fl));
                        }
                    }
                    // Each tab switch opens the list at its first entry.
                    recyclerView.scrollToPosition(0);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            TabLayout.Tab defaultTab = tab_layout.getTabAt(0);
            Objects.requireNonNull(defaultTab);
            defaultTab.select();

            seekBar = view.findViewById(R.id.seekbar);
            // A maximum of 20, at one step per tenth of a second, gives durations from 0 to 2.0
            // seconds, because the label shows progress / 10.
            seekBar.setMax(20);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the label changes while the user drags; the listener is told on
                    // release.
                    durationText.setText(String.valueOf(progress / 10f));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress is scaled by 100 to the stored unit: progress 15 gives 1500, which
                    // the tab branches divide back to 1.5.
                    float duration = (float) seekBar.getProgress();
                    if (listener != null) {
                        if (selectedTab == 0) {
                            listener.setInDuration((int) (duration * 100f));
                        } else if (selectedTab == 1) {
                            listener.setOutDuration((int) (duration * 100f));
                        } else if (selectedTab == 2) {
                            listener.setBothDuration((int) (duration * 100f));
                        }
                    }
                }
            });
            removeButton = view.findViewById(R.id.btn_unEffect);

            // The initial display uses intensity, the in value, to match tab 0; with no effect the
            // seek bar and label stay hidden until showControls.
            if (transition != null) {
                float fl = transition.intensity / 1000f;
                seekBar.setProgress((int) (fl * 10f));
                durationText.setText(String.valueOf(fl));
            } else {
                seekBar.setVisibility(View.INVISIBLE);
                durationText.setVisibility(View.INVISIBLE);
                removeButton.setBackgroundResource(R.drawable.select_effect);
            }


            // Horizontal strip of animation previews; the adapter is attached later, in the posted
            // runnable.
            recyclerView = view.findViewById(R.id.rv);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(),
                    LinearLayoutManager.HORIZONTAL, false));

            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            // With no item animator, notifyItemChanged in the remove handler redraws the row
            // without a change animation.
            recyclerView.setItemAnimator(null);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when an entry is selected: it clears the selection, redraws the
                    // old row, tells the listener to remove the effect and shows the button in its
                    // unselected look.
                    if (adapter != null && adapter.selectedPosition != -1) {
                        int selectedPosition = adapter.selectedPosition;
                        if (selectedPosition != -1) {
                            adapter.selectedPosition = -1;
                            adapter.notifyItemChanged(selectedPosition);
                        }
                        listener.remove();
                        removeButton.setBackgroundResource(R.drawable.select_effect);
                    }
                }
            });

            // Posting waits until the view has been laid out, so removeButton has a measured
            // width; for example, 100 px gives 90 px bitmaps.
            view.post(new Runnable() {
                @Override
                public void run() {
                    bitmapSize = (int) (removeButton.getWidth() * 0.9f);

                    BitmapLoader.loadSizedAsync(requireActivity(), bitmapSize, bitmapSize, R.drawable.zagharef_10, new BitmapLoader.BitmapCallback() {
                        @Override
                        public void accept(Bitmap bitmap) {
                            inBitmap = bitmap;
                            // The adapter is created here with the in list and attached; until
                            // this runs, adapter is null.
                            adapter = new AnimationListAdapter(bitmap, listener, getInAnimations());
                            recyclerView.setAdapter(adapter);
                        }
                    });
                }
            });
        }
        return view;
    }

    /**
     * Builds a new list on every call, so each caller gets its own list; the names are the keys
     * the adapter receives.
     */
    public static ArrayList<AnimationListAdapter.AnimationEntry> getInAnimations() {
        ArrayList<AnimationListAdapter.AnimationEntry> list = new ArrayList<>();
        list.add(new AnimationListAdapter.AnimationEntry("fade_in"));
        list.add(new AnimationListAdapter.AnimationEntry("slideleft"));
        list.add(new AnimationListAdapter.AnimationEntry("slideright"));
        list.add(new AnimationListAdapter.AnimationEntry("wipeleft"));
        list.add(new AnimationListAdapter.AnimationEntry("wiperight"));
        list.add(new AnimationListAdapter.AnimationEntry("zoomin"));
        list.add(new AnimationListAdapter.AnimationEntry("zoomout"));

        return list;
    }

    /**
     * Same entries as the in list except the first, which is fade_out instead of fade_in.
     */
    public static ArrayList<AnimationListAdapter.AnimationEntry> getOutAnimations() {
        ArrayList<AnimationListAdapter.AnimationEntry> list = new ArrayList<>();
        list.add(new AnimationListAdapter.AnimationEntry("fade_out"));
        list.add(new AnimationListAdapter.AnimationEntry("slideleft"));
        list.add(new AnimationListAdapter.AnimationEntry("slideright"));
        list.add(new AnimationListAdapter.AnimationEntry("wipeleft"));
        list.add(new AnimationListAdapter.AnimationEntry("wiperight"));
        list.add(new AnimationListAdapter.AnimationEntry("zoomin"));
        list.add(new AnimationListAdapter.AnimationEntry("zoomout"));

        return list;
    }

    /**
     * Reveals the duration controls hidden when no effect was set and replaces the select_effect
     * background with a solid colour; seekBar, durationText and removeButton must already be
     * assigned by onCreateView.
     */
    public final void showControls() {
        if (transition == null) {
            seekBar.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
        }
        removeButton.setBackgroundColor(0xffeeeeee);
    }

    @Override
    public void onDestroyView() {
        // Removing the children of the bound root and dropping the binding releases the views;
        // clearing instance makes getInstance build a fresh panel next time.
        if (binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }
        instance = null;
        super.onDestroyView();
    }

    /**
     * Receives the user's choices; durations arrive as seek bar progress times 100, from 0 to 2000
     * in steps of 100.
     */
    public interface TransitionCallback {

        void setInEffect(String effect);

        void setInDuration(int duration);

        void setOutEffect(String effect);

        void setOutDuration(int duration);

        void remove();

        void setBothEffect(String effect);

        void setBothDuration(int duration);
    }
}
