/*
 * Panel with an upload button whose clicks go to TextureListener.onUploadClicked. getInstance
 * hands out one shared instance, which onDestroyView clears. The view is returned only when the
 * layout contains both the upload button and the list, otherwise an exception names the missing
 * one. The button is wired only when the fragment was built with resources.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.LayoutHolder;
import app.util.ViewFinder;

import zendenex.asaloun.quranvideoeditinh.R;

public class TextureFragment extends androidx.fragment.app.Fragment {

    public static TextureFragment instance;

    public TextureListener listener;
    public LayoutHolder binding;
    public Resources resources;

    public TextureFragment() { }

    public TextureFragment(TextureListener listener, Resources resources) {
        this.listener = listener;
        this.resources = resources;
    }


    /**
     * Returns the existing instance while one is set, so the arguments only matter on the first
     * call.
     */
    public static synchronized TextureFragment getInstance(TextureListener listener, Resources resources) {
        if (instance == null) {
            instance = new TextureFragment(listener, resources);
        }
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public final View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_texture, container, false);
        View root = view;
        // i tracks the id being checked, so the exception can name the missing view.
        int i = R.id.btn_upload_bg;
        AppCompatButton appCompatButton = (AppCompatButton)ViewFinder.findChildViewById(root, i);
        if (appCompatButton != null) {
            i = R.id.rv;
            RecyclerView recyclerView = (RecyclerView)ViewFinder.findChildViewById(root, i);
            if (recyclerView != null) {
                this.binding = new LayoutHolder((LinearLayout) view);

                LinearLayout v = (LinearLayout)root;

                // A fragment rebuilt through the no-argument constructor has no resources, so the
                // button is left without text or a handler.
                if (resources == null) { //case activity recreated destroyed...
                    return v;
                }

                AppCompatButton btnUploadBg = ((AppCompatButton) v.findViewById(R.id.btn_upload_bg));

                btnUploadBg.setText(resources.getString(R.string.upload));
                btnUploadBg.setOnClickListener(uploadClickListener);

                return v;


            }
        }
        // Reached when the upload button or the list is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }



    @Override
    public final void onDestroyView() {

        // The static instance is cleared and the views are released.
        instance = null;

        if(binding != null) {
            binding.getLayout().removeAllViews();
            binding = null;
        }

        super.onDestroyView();

    }

    @Override
    public final void onDestroy() {

        // The listener and click handler are dropped with the fragment, not the view, so a
        // recreated view can reuse them.
        this.uploadClickListener = null;
        this.listener = null;

        super.onDestroy();

    }

    public  interface TextureListener {
        void onUploadClicked();
    }

    /**
     * Checks listener at click time, since onDestroy sets it to null.
     */
    public View.OnClickListener uploadClickListener = (view) -> {
        if (listener == null) return;

        listener.onUploadClicked();
    };

}
