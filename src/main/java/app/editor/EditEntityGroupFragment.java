/*
 * Inflates the group-editing panel, checks that its required buttons, checkbox and layouts are
 * present, and wraps the root LinearLayout in an EditGroupBinding that the fragment keeps while
 * its view exists. getInstance hands out one shared fragment and keeps the listener from the first
 * call that creates it. onDestroyView tears the view down and clears both the shared instance and
 * the listener, so the next getInstance call builds a new fragment.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.binding.EditGroupBinding;
import zendenex.asaloun.quranvideoeditinh.R;
import app.util.ViewFinder;

/**
 * Fragment for editing a group of entities.
 */
public class EditEntityGroupFragment extends Fragment {


    /**
     * Declares no methods here; the fragment only stores whatever listener it is given.
     */
    public interface GroupListener {

    }


    public GroupListener listener;


    /**
     * Shared fragment returned by getInstance; set back to null in onDestroyView.
     */
    public static EditEntityGroupFragment instance;



    public EditGroupBinding binding;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_entity_group, container, false);
        // id ends up as the first required child that is missing
        int id;
        if (ViewFinder.findChildView(rootView, id = R.id.btn_delete) == null
                || ViewFinder.findChildView(rootView, id = R.id.btn_done) == null
                || ViewFinder.findChildView(rootView, id = R.id.btn_duplicate) == null
                || ViewFinder.findChildView(rootView, id = R.id.checkbox_group) == null
                || ViewFinder.findChildView(rootView, id = R.id.layout_group_ungroup) == null
                || ViewFinder.findChildView(rootView, id = R.id.text_btn_format_align_center) == null
                || ViewFinder.findChildView(rootView, id = R.id.text_btn_format_align_left) == null
                || ViewFinder.findChildView(rootView, id = R.id.text_btn_format_align_right) == null) {
            // The resource name gives the exception message a readable ID instead of a raw
            // integer.
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast requires the layout's root to be a LinearLayout, otherwise a ClassCastException
        // is thrown.
        binding = new EditGroupBinding((LinearLayout) rootView);
        return binding.getLayout();
    }

    @Override
    public final void onDestroyView() {
        if (binding != null) {
            // Children are removed before the binding is dropped, so the detached layout no longer
            // holds the inflated views.
            binding.getLayout().removeAllViews();
            binding = null;
        }

        // After this, getInstance creates a new fragment, even if this object is still referenced
        // elsewhere.
        instance = null;
        listener = null;

        super.onDestroyView();
    }

    public EditEntityGroupFragment() {
    }

    public EditEntityGroupFragment(GroupListener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized on the class so two callers cannot both see null and create two fragments; when
     * an instance already exists, the listener argument is ignored.
     */
    public static synchronized EditEntityGroupFragment getInstance(GroupListener listener) {
        if (instance == null)
            instance = new EditEntityGroupFragment(listener);
        return instance;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
