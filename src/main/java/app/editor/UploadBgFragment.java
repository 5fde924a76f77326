/*
 * Shows a single upload button for the background panel and forwards its clicks to the
 * TextureFragment.TextureListener given at construction. The view must contain btn_upload_bg, and
 * its label and click handler are set only when resources were supplied. onDestroyView clears the
 * static instance, and onDestroy drops the click handler and listener, after which a click reaches
 * a null listener and does nothing.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import app.binding.LinearWrapper;
import zendenex.asaloun.quranvideoeditinh.R;
import app.util.ViewFinder;

public class UploadBgFragment extends Fragment {

    public LinearWrapper binding;
    // Forwards the upload click to the background panel
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // The field is read once into a local, so the null check and the call use the same
            // value.
            TextureFragment.TextureListener callback = uploadListener;
            if (callback != null) {
                callback.onUploadClicked();
            }
        }
    };
    public TextureFragment.TextureListener uploadListener;
    public static UploadBgFragment instance;
    public Resources resources;


    public interface UploadListener {

    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_img, container, false);

        AppCompatButton upload_btn = (AppCompatButton) ViewFinder.findChildView(view, R.id.btn_upload_bg);
        if (upload_btn == null) {
            String resourceName = view.getResources().getResourceName(R.id.btn_upload_bg);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        LinearLayout root;
        // The root must be a LinearLayout; the binding is stored before the early return, so
        // onDestroyView can still clear it.
        binding = new LinearWrapper(root = (LinearLayout) view);
        if (resources == null) {
            return root;
        }
        AppCompatButton btn_upload = (AppCompatButton) root.findViewById(R.id.btn_upload_bg);
        // The label comes from the supplied resources rather than from the fragment's own context.
        btn_upload.setText(resources.getString(R.string.upload));
        btn_upload.setOnClickListener(clickListener);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            ((LinearLayout) binding.root).removeAllViews();
            binding = null;
        }
        // Only instance is cleared here; the listeners outlive a view teardown, so a recreated
        // view can reuse them until onDestroy.
        instance = null;
        super.onDestroyView();
    }

    public UploadBgFragment() {
    }

    /**
     * The listener given here is the only path from a click back to the background panel.
     */
    public UploadBgFragment(Resources res, TextureFragment.TextureListener l) {
        uploadListener = l;
        resources = res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The button may still hold the old handler object, but its onClick reads uploadListener,
        // which is cleared on the next line, so later clicks do nothing.
        clickListener = null;
        uploadListener = null;
        super.onDestroy();
    }
}
