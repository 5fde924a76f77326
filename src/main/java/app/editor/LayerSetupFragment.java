package app.editor;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import app.binding.ColorBinding;
import app.fonts.FontUtils;
import zendenex.asaloun.quranvideoeditinh.R;
import sticker.Layer;
import app.util.ViewFinder;

/**
 * Fragment with four buttons that forward duplicate, delete, move-to-front and move-to-back
 * requests for one layer to a listener.
 */
public class LayerSetupFragment extends Fragment {

    /**
     * Listener for the layer actions
     */
    public interface LayerActionListener {

        /**
         * Called when the user request a layer deletion
         *
         * @param layer the layer to delete
         */
        void onDelete(Layer layer);

        /**
         * Called when the user request the move of the layer to the front
         *
         * @param layer the layer to move
         */
        void onMoveToFront(Layer layer);

        /**
         * Called when the user request a the move of the layer to the back
         *
         * @param layer the layer to move
         */
        void onMoveToBack(Layer layer);

        /**
         * Called when the user request a layer duplication
         *
         * @param layer the layer to duplicate
         */
        void onDuplicate(Layer layer);
    }

    /**
     * Shared instance handed out by newInstance; cleared again in onDestroyView so a later call builds a fresh
     * fragment.
     */
    public static LayerSetupFragment instance;
    public Resources resources;
    public AppCompatButton btnDuplicate;
    public AppCompatButton btnDelete;
    public AppCompatButton btnMoveToBack;
    public AppCompatButton btnMoveToFront;
    public LayerActionListener listener;
    public Layer layer;
    public ColorBinding binding;

    /**
     * Returns a singleton instance of LayerSetupFragment
     *
     * @param resources the resources instance to load data from
     * @param listener  the listener for layer actions
     * @param layer     the layer to use for the actions
     * @return instance of the fragment
     */
    synchronized public static LayerSetupFragment newInstance(Resources resources, LayerActionListener listener, Layer layer) {
        // check if the instance has been cleared
        if (instance == null) {
            // A new instance is built when none exists; while one is alive, later calls return it
            // with the given resources, listener and layer.
            instance = new LayerSetupFragment(resources, listener, layer);
        } else {
            instance.resources = resources;
            instance.listener = listener;
            instance.layer = layer;
        }
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(zendenex.asaloun.quranvideoeditinh.R.layout.fragment_layer_setup, container, false);
        // make sure the layout contains every required button
        int missingId = R.id.btn_delete;
        // Each required button is checked in turn; the first one not found decides the name
        // reported in the exception below.
        AppCompatButton deleteButton = (AppCompatButton) ViewFinder.findChildViewById(view, R.id.btn_delete);
        if (deleteButton != null) {
            if ((AppCompatButton) ViewFinder.findChildViewById(view, R.id.btn_duplicate) != null) {
                if ((AppCompatButton) ViewFinder.findChildViewById(view, R.id.btn_move_to_back) != null) {
                    if ((AppCompatButton) ViewFinder.findChildViewById(view, R.id.btn_move_to_front) != null) {
                        binding = new ColorBinding((LinearLayout) view, deleteButton, 3);
                        View v = binding.getLayout();
                        // With the no-argument constructor these fields stay null, so the view is
                        // returned with no text, font or click handlers set.
                        if (resources != null && layer != null && listener != null) {
                            btnDelete = v.findViewById(R.id.btn_delete);
                            btnMoveToFront = v.findViewById(R.id.btn_move_to_front);
                            btnMoveToBack = v.findViewById(R.id.btn_move_to_back);
                            btnDuplicate = v.findViewById(R.id.btn_duplicate);

                            // set the fonts
                            Typeface teslicFont = FontUtils.getTypeface(requireContext(), resources);
                            btnDuplicate.setText(resources.getString(R.string.duplicate));
                            btnDuplicate.setTypeface(teslicFont);
                            btnDelete.setText(resources.getString(R.string.delete));
                            btnDelete.setTypeface(teslicFont);
                            btnMoveToBack.setText(resources.getString(R.string.backward));
                            btnMoveToBack.setTypeface(teslicFont);
                            btnMoveToFront.setText(resources.getString(R.string.forward));
                            btnMoveToFront.setTypeface(teslicFont);

                            // Duplicate the layer
                            btnDuplicate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Listener and layer are fields and may change after the view
                                    // is built, so they are checked again at click time.
                                    if (listener != null && layer != null) {
                                        listener.onDuplicate(layer);
                                    }
                                }
                            });

                            // delete the layer
                            btnDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null && layer != null) {
                                        listener.onDelete(layer);
                                    }
                                }
                            });

                            // Move to front
                            btnMoveToFront.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null && layer != null) {
                                        listener.onMoveToFront(layer);
                                    }
                                }
                            });

                            // move to back
                            btnMoveToBack.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null && layer != null) {
                                        listener.onMoveToBack(layer);
                                    }
                                }
                            });
                        }
                        return v;
                    }
                    // Reached only when move-to-front is missing, since a found button returns
                    // above.
                    missingId = R.id.btn_move_to_front;
                } else {
                    missingId = R.id.btn_move_to_back;
                }
            } else {
                missingId = R.id.btn_duplicate;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // Fails fast on a layout that lacks any required button instead of failing later on a null
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        // Clears the shared instance and empties the root so the released view holds no child
        // buttons.
        super.onDestroyView();
        instance = null;
        if (binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }
    }

    /**
     * Initializes the fragment
     *
     * @param resources the resources for loading data
     * @param listener  the listener for layer actions
     * @param layer     the layer to use
     */
    @SuppressLint("ValidFragment")
    public LayerSetupFragment(Resources resources, LayerActionListener listener, Layer layer) {
        this.resources = resources;
        this.listener = listener;
        this.layer = layer;
    }

    /**
     * Empty constructor used when the fragment is recreated; all fields stay null, and the view
     * then has no actions.
     */
    public LayerSetupFragment() {
    }
}
