/*
 * Lets the user set a layer's opacity with a 0–100 slider and choose a blend mode from a
 * horizontal list, reporting both to a ShaderFactory host. The slider works in percent while
 * BlendSettings.alpha holds 0–255, so values are converted in both directions. The layout must
 * contain four required children or onCreateView throws. Without a host or resources, onCreateView
 * returns the plain view. onDestroyView drops the binding, host and blend listener, after which
 * slider events reach nothing.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ImageAdapter4;
import app.binding.ImageStickerBinding;
import app.model.effect.BlendSettings;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.R;

import java.util.ArrayList;

public class OpacityFragment extends Fragment {

    public static OpacityFragment instance;
    public BlendSettings blendSettings;
    public ShaderFactory host;
    public Resources resources;
    public TextView opacityValue;
    public ImageStickerBinding binding;

    /**
     * Forwards the chosen blend mode to the host when one is still attached.
     */
    public ImageAdapter4.ImageSelectionListener blendSelectListener = new ImageAdapter4.ImageSelectionListener() {
        @Override
        public void onItemSelected(int blendMode) {
            if (host != null) {
                host.onBlendModeSelected(blendMode);
            }

        }
    };

    public OpacityFragment() {
    }

    /**
     * The no-argument constructor leaves host and resources null, which makes onCreateView skip
     * all wiring.
     */
    public OpacityFragment(Resources resources, ShaderFactory host, BlendSettings blendSettings) {
        this.host = host;
        this.blendSettings = blendSettings;
        this.resources = resources;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bg_effect_blending, container, false);
        // Every required child must exist before the layout is wrapped in its binding.
        int missingId = R.id.rv;
        if (ViewFinder.findChildViewById(view, R.id.rv) != null) {
            if (ViewFinder.findChildViewById(view, R.id.seekbar_opacity) != null) {
                if (ViewFinder.findChildViewById(view, R.id.status_opacity) != null) {
                    if (ViewFinder.findChildViewById(view, R.id.tv_opacity) != null) {
                        this.binding = new ImageStickerBinding((LinearLayout) view, 0);
                        final View root = this.binding.getRoot();
                        if (this.host == null) {
                            return root;
                        } else if (this.resources == null) {
                            return root;
                        } else {
                            final RecyclerView recycler = (RecyclerView) root.findViewById(R.id.rv);
                            recycler.setHasFixedSize(true);
                            // 0 is LinearLayoutManager.HORIZONTAL, not reversed.
                            recycler.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
                            recycler.setItemViewCacheSize(20);
                            recycler.setDrawingCacheEnabled(true);
                            recycler.setItemAnimator(null);
                            // 1048576 is View.DRAWING_CACHE_QUALITY_HIGH.
                            recycler.setDrawingCacheQuality(1048576);
                            // Posted so the root has been laid out and getWidth returns its real
                            // width.
                            root.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each item is a fifth of the width; for a 1080-pixel root
                                    // that is 216 pixels.
                                    int itemSize = (int) ((float) root.getWidth() * 0.2F);
                                    ArrayList<Integer> items = new ArrayList<>();
                                    ImageAdapter4 adapter = new ImageAdapter4(items, itemSize, blendSelectListener);
                                    recycler.setAdapter(adapter);
                                }
                            });
                        }


                        // Reached only with host and resources set, since the other branches
                        // return first.
                        TextView opacityLabel = (TextView) root.findViewById(R.id.tv_opacity);
                        opacityLabel.setText(this.resources.getString(R.string.opacity));
                        this.opacityValue = (TextView) root.findViewById(R.id.status_opacity);
                        SeekBar seekBar = (SeekBar) root.findViewById(R.id.seekbar_opacity);
                        seekBar.setMax(100);
                        // Alpha to percent: alpha 128 gives 128 / 255 × 100 = 50.2, rounded to 50.
                        seekBar.setProgress(Math.round(this.blendSettings.alpha / 255.0F * 100.0F));
                        int progress = seekBar.getProgress();
                        opacityValue.setText(String.valueOf(progress));
                        // Set after the initial setProgress, so showing the stored value does not
                        // call the host.
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                                if (OpacityFragment.this.host != null) {
                                    // Percent back to alpha: 50 gives 127.5, rounded to 128, so a
                                    // stored 128 survives the round trip. fromUser is not checked,
                                    // so this also runs for changes made in code.
                                    int alpha = Math.round((float) bar.getProgress() / 100.0F * 255.0F);
                                    OpacityFragment.this.blendSettings.alpha = alpha;
                                    int current = bar.getProgress();
                                    opacityValue.setText(String.valueOf(current));
                                    OpacityFragment.this.host.onOpacityChanged(alpha);
                                }

                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar bar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar bar) {
                            }
                        });
                        return root;
                    }
                    missingId = R.id.tv_opacity;
                } else {
                    missingId = R.id.status_opacity;
                }
            } else {
                missingId = R.id.seekbar_opacity;
            }
        }
        // getResourceName gives the full name of the missing ID for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (this.binding != null) {
            this.binding.getRoot().removeAllViews();
            this.binding = null;
        }

        // Clearing host makes the null checks ignore any later slider or blend events.
        this.blendSelectListener = null;
        this.host = null;
        instance = null;
        super.onDestroyView();
    }
}
