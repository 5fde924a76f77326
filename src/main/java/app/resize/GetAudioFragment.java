/*
 * Inflates a two-button audio panel. One button opens the activity's audio picker, and the other
 * sets the activity's isExtractingAudio flag and starts a system content picker for images, video
 * or audio. Labels and clicks are bound only when the fragment was built with a
 * StudioAudioCallbacks and Resources, and the activity is reached through that callbacks object. A
 * single instance is kept in a static field from getInstance until onDestroyView clears it.
 */
package app.resize;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.binding.ImageStickerBinding;
import app.studio.listeners.ActivityResultHandler;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioAudioCallbacks;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

public class GetAudioFragment extends Fragment {

    /**
     * Source of the two labels, read only in onCreateView.
     */
    public Resources res;
    public GetAudioListener listener;
    public ImageStickerBinding binding;

    public GetAudioFragment() {
    }

    /**
     * The field is typed GetAudioListener, so this assignment requires StudioAudioCallbacks to
     * implement it. The click handlers cast it back.
     */
    public GetAudioFragment(StudioAudioCallbacks getAudioFragmentListener, Resources resources) {
        this.listener = getAudioFragmentListener;
        this.res = resources;
    }

    /**
     * While this is set, getInstance returns it and ignores the callbacks and resources it is
     * given.
     */
    public static GetAudioFragment instance = null;

    public static synchronized GetAudioFragment getInstance(StudioAudioCallbacks listener, Resources resources) {
        if (instance == null) {
            instance = new GetAudioFragment(listener, resources);
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_audio, container, false);

        // Every view of the layout is required; the first missing one is reported
        int missingId = 0;
        if (ViewFinder.findChildViewById(view, R.id.btn_extract) == null) {
            missingId = R.id.btn_extract;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_get) == null) {
            missingId = R.id.btn_get;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_extract) == null) {
            missingId = R.id.tv_extract;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_get) == null) {
            missingId = R.id.tv_get;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }

        binding = new ImageStickerBinding((LinearLayout) view, 1);

        // The root is taken from the binding, the same inflated view that was cast to LinearLayout
        // above.
        final View root = binding.getRoot();
        // When created through the no-argument constructor, as on framework re-creation, the panel
        // is returned without labels or handlers.
        if (listener == null || res == null)
            return root;

        ((TextCustumFont) root.findViewById(R.id.tv_get)).setText(res.getString(R.string.audio));
        ((TextCustumFont) root.findViewById(R.id.tv_extract)).setText(res.getText(R.string.extract_audio));
        root.findViewById(R.id.btn_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {

                    ((StudioAudioCallbacks) listener).activity.pickAudio();
                }
            }
        });
        root.findViewById(R.id.btn_extract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (listener != null) {
                    StudioActivity activity = ((StudioAudioCallbacks) listener).activity;
                    // The flag is set before the launch, so it is already true when the result
                    // reaches the ActivityResultHandler built from this same activity.
                    activity.isExtractingAudio = true;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*", "audio/*"});
                    intent.setType("*/*");
                    activity.resultLauncher.launch(intent, new ActivityResultHandler(activity));
                }
            }
        });
        return root;
    }


    @Override
    public void onDestroyView() {
        if (binding != null) {
            // Emptying the root and dropping binding leaves none of the destroyed view tree
            // reachable through this fragment. Clearing instance lets getInstance build a fresh
            // panel.
            binding.getRoot().removeAllViews();
            binding = null;
        }
        listener = null;
        instance = null;
        super.onDestroyView();
    }

    public interface GetAudioListener {

    }
}
