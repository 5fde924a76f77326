/*
 * Builds the rotation panel for a sticker layer: a status label plus buttons that rotate by 90,
 * step the angle through rotate(1) and rotate(-1), and flip the layer horizontally or vertically.
 * Each button changes the layer's state directly and then calls RotateListener.onRotationChanged
 * so the owner can react. The rotation buttons also refresh the label. newInstance reuses a single
 * static instance until onDestroyView clears it. onCreateView checks that every required view
 * exists before wiring anything.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.LinearTabWrapper;
import zendenex.asaloun.quranvideoeditinh.R;
import sticker.Layer;
import app.util.ViewFinder;

public class RotateFragment extends androidx.fragment.app.Fragment {

    /**
     * Get notified when the rotation data is modified
     */
    public interface RotateListener {

        void onRotationChanged();
    }

    public TextView statusRotate;
    /**
     * The sticker layer whose inner getLayer() state is rotated and flipped; set by the
     * constructor or by newInstance.
     */
    public Layer layer;
    public RotateListener rotateListener;
    /**
     * Set by newInstance and reset to null in onDestroyView.
     */
    public static RotateFragment instance;
    public LinearTabWrapper binding;

    /**
     * Returns the existing instance while one is alive, with the given listener and layer.
     */
    synchronized public static RotateFragment newInstance(RotateListener rotateListener, Layer layer) {
        // The method is synchronized on the class, so two concurrent calls cannot both find
        // instance null and build two fragments.
        if (instance == null) {
            instance = new RotateFragment(rotateListener, layer);
        } else {
            instance.rotateListener = rotateListener;
            instance.layer = layer;
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(zendenex.asaloun.quranvideoeditinh.R.layout.fragment_rotate, container, false);
        // make sure the layout contains every required view
        int missingId = R.id.btn_decrement;
        // Each check that fails records the id of the first missing view and falls through to the
        // exception below; for example, a layout without btn_increment ends in an exception naming
        // that id.
        if ((ImageButton) ViewFinder.findChildViewById(view, R.id.btn_decrement) != null) {
            if ((ImageButton) ViewFinder.findChildViewById(view, R.id.btn_increment) != null) {
                if ((TextView) ViewFinder.findChildViewById(view, R.id.status_rotate) != null) {
                    if ((ImageButton) ViewFinder.findChildViewById(view, R.id.text_flip_horizontal) != null) {
                        if ((ImageButton) ViewFinder.findChildViewById(view, R.id.text_flip_vertical) != null) {
                            if ((ImageButton) ViewFinder.findChildViewById(view, R.id.text_rotate_right) != null) {
                                // The wrapper holds the inflated LinearLayout; onDestroyView later
                                // empties it through getRoot.
                                binding = new LinearTabWrapper((LinearLayout) view, 2);
                                View v = binding.getRoot();
                                // A fragment built with the no-argument constructor has no layer
                                // or listener, so the view is returned without click handlers and
                                // with the label as inflated.
                                if (layer != null && rotateListener != null) {
                                    statusRotate = v.findViewById(R.id.status_rotate);
                                    // The first text is the bare rotation value;
                                    // updateRotateStatus later appends a degree sign.
                                    statusRotate.setText(String.valueOf(layer.getLayer().rotation));


                                    v.findViewById(R.id.text_rotate_right).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (rotateListener != null) {
                                                // Adds 90 to the current rotation through
                                                // setRotation, so a layer at 45 is set to 135; the
                                                // label is refreshed before the listener is told.
                                                layer.getLayer().setRotation(layer.getLayer().rotation + 90f);
                                                updateRotateStatus();
                                                rotateListener.onRotationChanged();
                                            }
                                        }
                                    });
                                    v.findViewById(R.id.text_flip_horizontal).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (rotateListener != null) {
                                                // Flipping leaves the rotation unchanged, so the
                                                // label is not refreshed here.
                                                layer.getLayer().flipH = !layer.getLayer().flipH;
                                                rotateListener.onRotationChanged();
                                            }
                                        }
                                    });
                                    v.findViewById(R.id.text_flip_vertical).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (rotateListener != null) {
                                                layer.getLayer().flipV = !layer.getLayer().flipV;
                                                rotateListener.onRotationChanged();
                                            }
                                        }
                                    });


                                    v.findViewById(R.id.btn_increment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Steps the rotation through the layer's own rotate
                                            // method rather than setRotation; rotate(-1f) below
                                            // takes the opposite step.
                                            layer.getLayer().rotate(1f);
                                            updateRotateStatus();
                                            rotateListener.onRotationChanged();
                                        }
                                    });
                                    v.findViewById(R.id.btn_decrement).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            layer.getLayer().rotate(-1f);
                                            updateRotateStatus();
                                            rotateListener.onRotationChanged();
                                        }
                                    });
                                }
                                return v;
                            }
                            missingId = R.id.text_rotate_right;
                        } else {
                            missingId = R.id.text_flip_vertical;
                        }
                    } else {
                        missingId = R.id.text_flip_horizontal;
                    }
                } else {
                    missingId = R.id.status_rotate;
                }
            } else {
                missingId = R.id.btn_increment;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @SuppressLint("SetTextI18n")
    public final void updateRotateStatus() {
        if (layer == null) {
            return;
        }
        if (statusRotate == null) {
            return;
        }
        // The label shows the rotation value followed by a degree sign, so a value printed as 90
        // becomes 90°.
        statusRotate.setText(layer.getLayer().rotation + "\u00b0");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing instance makes the next newInstance build a new fragment; removing the child
        // views empties the layout held by the binding before the binding is dropped.
        instance = null;
        if (binding != null) {
            binding.getRoot().removeAllViews();
            binding = null;
        }
    }

    @SuppressLint("ValidFragment")
    public RotateFragment(RotateListener rotateListener, Layer layer) {
        this.rotateListener = rotateListener;
        this.layer = layer;
    }

    public RotateFragment() {
    }
}
