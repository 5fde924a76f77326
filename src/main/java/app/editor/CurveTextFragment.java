/*
 * Edits the curved-text path of the layer held by a TextBitmapRenderer host, using an enable
 * switch, a seek bar with +/- buttons that sets the curve angle, a second seek bar for the offset
 * and a horizontal list of path shapes. The current RotationState is read from the layer's
 * transform.background when the view is built and kept in the field curve. Every change writes it
 * back through applyCurve, which refreshes the host and notifies the TextEditListener. The view is
 * only wired when the three-argument constructor supplied resources and host; otherwise the bare
 * inflated layout is returned.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CurveItemListener;
import app.adapter.ImageAdapter;
import app.binding.BackgroundBinding;
import app.drawing.LayerConfig;
import app.model.effect.RotationState;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import sticker.TextBitmapRenderer;

public class CurveTextFragment extends androidx.fragment.app.Fragment {

    /**
     * Built inside the posted runnable in onCreateView, so it stays null until the first layout
     * pass; onDestroyView empties and drops it.
     */
    public ImageAdapter curveAdapter;
    /**
     * Shared with the layer: null means no curve, and applyCurve copies whatever this holds, null
     * included, into the layer's transform.background.
     */
    public RotationState curve;
    public SeekBar curveSeekBar;
    public TextView valueText;
    public LinearLayout toolLayout;
    public RecyclerView curveRecycler;
    public TextEditFragment3.TextEditListener updateListener;
    public TextBitmapRenderer editorHost;
    public Resources resources;
    public BackgroundBinding binding;

    public SeekBar.OnSeekBarChangeListener curveListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps progress 0..100 onto angle 0..1, e.g. 35 becomes 0.35; the label shows the raw
            // progress and the layer is updated on every change, whether it comes from the user or
            // from code.
            curve.angle = progress / 100f;
            valueText.setText(String.valueOf(progress));
            applyCurve();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    public CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Turning on with no curve yet seeds the same arc-top shape the list shows first,
                // then updateSeekBar pushes its angle into the bar, which applies it; an existing
                // curve is simply reapplied.
                if (curve == null) {
                    curve = new RotationState(5, R.drawable.ic_arc_top, 0.7f);
                    updateSeekBar();
                } else {
                    applyCurve();
                }
                toolLayout.setVisibility(View.VISIBLE);
            } else {
                // Turning off hides the tools and writes null to the layer, so a later switch-on
                // starts again from the default shape.
                toolLayout.setVisibility(View.INVISIBLE);
                curve = null;
                applyCurve();
            }
        }
    };
    /**
     * Handed to the shape adapter built in the posted runnable of onCreateView.
     */
    public CurveItemListener adapterListener = new CurveItemListener(this);

    /**
     * Used when the system recreates the fragment; resources and host stay null, so onCreateView
     * then returns an unwired layout.
     */
    public CurveTextFragment() {
    }

    /**
     * Only wraps the three-argument constructor.
     */
    public static synchronized CurveTextFragment newInstance(Resources resources, TextEditFragment3.TextEditListener updateListener, TextBitmapRenderer configChangeListener) {
        CurveTextFragment fragment = new CurveTextFragment(resources, updateListener, configChangeListener);
        return fragment;
    }

    public CurveTextFragment(Resources resources, TextEditFragment3.TextEditListener updateListener, TextBitmapRenderer configChangeListener) {
        this.editorHost = configChangeListener;
        this.updateListener = updateListener;
        this.resources = resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_curve_text, container, false);

        // Every view of the layout is required; report the first one that is missing.
        int missingId = 0;
        if (ViewFinder.findChildView(view, R.id.btn_decrement) == null) {
            missingId = R.id.btn_decrement;
        } else if (ViewFinder.findChildView(view, R.id.btn_increment) == null) {
            missingId = R.id.btn_increment;
        } else if (ViewFinder.findChildView(view, R.id.curveText) == null) {
            missingId = R.id.curveText;
        } else if (ViewFinder.findChildView(view, R.id.layout_tool) == null) {
            missingId = R.id.layout_tool;
        } else if (ViewFinder.findChildView(view, R.id.rv_curve_text) == null) {
            missingId = R.id.rv_curve_text;
        } else if (ViewFinder.findChildView(view, R.id.seekbar_curve) == null) {
            missingId = R.id.seekbar_curve;
        } else if (ViewFinder.findChildView(view, R.id.seekbar_w) == null) {
            missingId = R.id.seekbar_w;
        } else if (ViewFinder.findChildView(view, R.id.status_seekbar_curve) == null) {
            missingId = R.id.status_seekbar_curve;
        } else if (ViewFinder.findChildView(view, R.id.switch_curve) == null) {
            missingId = R.id.switch_curve;
        } else if (ViewFinder.findChildView(view, R.id.tv_type_curve) == null) {
            missingId = R.id.tv_type_curve;
        }
        // Android resource ids are never zero, so zero here means every lookup above found its
        // view.
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }

        final LinearLayout root = (LinearLayout) view;
        binding = new BackgroundBinding(root);
        // Without resources or host nothing can be read or applied, so the layout is returned as
        // inflated and no listeners are attached.
        if (resources == null || editorHost == null)
            return root;

        ((TextView) root.findViewById(R.id.curveText)).setText(resources.getString(R.string.shapes));
        ((TextView) root.findViewById(R.id.tv_type_curve)).setText(resources.getString(R.string.value));

        valueText = (TextView) root.findViewById(R.id.status_seekbar_curve);
        // May be null when the layer has no curve; the switch state and tool visibility set below
        // follow it.
        curve = ((LayerConfig) editorHost.layer).transform.background;
        toolLayout = (LinearLayout) root.findViewById(R.id.layout_tool);
        SwitchMaterial enableSwitch = (SwitchMaterial) root.findViewById(R.id.switch_curve);
        // Set before the listener is attached, so reflecting the stored state does not run
        // switchListener and re-apply the curve.
        enableSwitch.setChecked(curve != null);
        enableSwitch.setOnCheckedChangeListener(switchListener);

        curveSeekBar = (SeekBar) root.findViewById(R.id.seekbar_curve);
        // With a max of 100, progress maps to angle in steps of 0.01.
        curveSeekBar.setMax(100);
        curveSeekBar.setOnSeekBarChangeListener(curveListener);
        SeekBar offsetBar = (SeekBar) root.findViewById(R.id.seekbar_w);
        offsetBar.setMax(100);
        offsetBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 0..100 to 0..1 scaling, applied to the curve's offset.
                curve.offset = progress / 100f;
                applyCurve();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // updateSeekBar fills the bar and label from the stored angle; hidden tools use INVISIBLE,
        // so the layout keeps their space.
        if (curve != null) {
            updateSeekBar();
            toolLayout.setVisibility(View.VISIBLE);
        } else {
            toolLayout.setVisibility(View.INVISIBLE);
        }

        curveRecycler = (RecyclerView) root.findViewById(R.id.rv_curve_text);
        curveRecycler.setHasFixedSize(true);
        curveRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        curveRecycler.setItemViewCacheSize(20);
        curveRecycler.setDrawingCacheEnabled(true);
        curveRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        curveRecycler.setItemAnimator(null);

        // Posted so it runs after layout, when root.getWidth() is known; thumbnails are 23% of it,
        // e.g. a width of 1080 px gives 248.
        root.post(new Runnable() {
            @Override
            public void run() {
                int imageSize = (int) (root.getWidth() * 0.23f);

                ArrayList<RotationState> shapes = new ArrayList<>();
                // The first entry matches the default that switchListener creates when the switch
                // is turned on.
                shapes.add(new RotationState(5, R.drawable.ic_arc_top, 0.7f));
                shapes.add(new RotationState(4, R.drawable.ic_arc_bottom, 0.0f));
                shapes.add(new RotationState(8, R.drawable.ic_line_bottom_top, 0.7f));
                shapes.add(new RotationState(7, R.drawable.ic_line_top_bottom, 0.7f));

                shapes.add(new RotationState(1, R.drawable.ic_path_circle_on, 0.51f));
                shapes.add(new RotationState(2, R.drawable.ic_path_circle_in, 0.51f));
                shapes.add(new RotationState(3, R.drawable.ic_wave_path, 0.70f));
                shapes.add(new RotationState(6, R.drawable.path_spiral, 0.70f));
                curveAdapter = new ImageAdapter(imageSize, adapterListener, shapes);

                curveRecycler.setAdapter(curveAdapter);
            }
        });

        root.findViewById(R.id.btn_increment).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // SeekBar clamps progress to 0..max, so tapping at 100 (or at 0 for the
                        // minus button) changes nothing and fires no listener; otherwise
                        // onProgressChanged applies the new value.
                        curveSeekBar.setProgress(curveSeekBar.getProgress() + 1);
                    }
                }
        );

        root.findViewById(R.id.btn_decrement).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        curveSeekBar.setProgress(curveSeekBar.getProgress() - 1);
                    }
                }
        );
        return root;
    }

    public void updateSeekBar() {
        if (curve != null) {
            // The cast truncates toward zero, e.g. an angle of 0.5 gives 50.
            int progress = (int) (curve.angle * 100f);
            // setProgress only calls onProgressChanged when the value changes, so for an equal
            // value the label and layer are updated here directly.
            if (progress != curveSeekBar.getProgress()) {
                curveSeekBar.setProgress(progress);
            } else {
                valueText.setText(String.valueOf(progress));
                applyCurve();
            }
        }
    }

    /**
     * Skipped when host or listener is missing, e.g. after onDestroy cleared updateListener.
     */
    public void applyCurve() {
        if (updateListener != null && editorHost != null) {
            ((LayerConfig) editorHost.layer).transform.background = curve;
            // The layer is written before refresh so the redraw sees the new value; the listener
            // is told last.
            editorHost.refresh();
            updateListener.onActionChanged(editorHost, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops adapter items and views so nothing keeps the host or activity alive
        // after the view goes.
        if (curveAdapter != null) {
            if (curveAdapter.items != null) {
                curveAdapter.items.clear();
                curveAdapter.items = null;
            }
            curveAdapter.listener = null;
            curveAdapter = null;
        }
        if (curveRecycler != null) {
            curveRecycler.setAdapter(null);
            curveRecycler = null;
        }
        if (binding != null) {
            // Removing the bound root's children detaches the seek bars, switch and list, whose
            // anonymous listeners reference this fragment.
            binding.root.removeAllViews();
            binding = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Listeners live as long as the fragment so a recreated view can reuse them.
        curveListener = null;
        updateListener = null;
        adapterListener = null;
        switchListener = null;
        super.onDestroy();
    }
}
