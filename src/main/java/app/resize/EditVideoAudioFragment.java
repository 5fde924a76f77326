/*
 * Inflates an editing panel for one StickerItem and checks that the layout holds every expected
 * view. It then labels the buttons and binds their clicks to the StudioEditCallbacks and the
 * StudioActivity reached through it. A single shared panel lives in the static field instance,
 * which getInstance hands out and onDestroyView clears, so the next getInstance call builds a
 * panel for the item it is then given. Split, delete and replace apply to any item. The video tool
 * row with gradient, tint and mask is shown and wired only for a ClipThumbnailItem, and replace
 * opens a video picker for clips and an audio picker for UriImageItem.
 */
package app.resize;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.binding.BackgroundBinding;
import app.sticker.ClipThumbnailItem;
import app.sticker.StickerItem;
import app.sticker.UriImageItem;
import app.util.ViewFinder;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.StudioActivity;
import zendenex.asaloun.quranvideoeditinh.StudioEditCallbacks;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;

public class EditVideoAudioFragment extends Fragment {
    /**
     * Item the buttons act on. Split and delete pass it to the callbacks unchanged, and its
     * runtime type decides which tools appear and which picker replace opens.
     */
    public StickerItem mediaItem;
    /**
     * The constructor stores a StudioEditCallbacks here, which compiles only because that type is
     * an EditVideoAudioListener. Each click handler casts it back and does nothing once
     * onDestroyView has set it to null.
     */
    @Nullable
    public EditVideoAudioListener listener;
    public BackgroundBinding binding;

    /**
     * The framework uses this no-argument form when it re-creates fragments. It leaves mediaItem,
     * resources and listener null, so onCreateView then returns the panel without labels or click
     * handlers.
     */
    public EditVideoAudioFragment() {
    }

    public EditVideoAudioFragment(StudioEditCallbacks editVideoAudioListener, Resources resources, StickerItem stickerItem) {
        this.mediaItem = stickerItem;
        this.resources = resources;
        this.listener = editVideoAudioListener;
    }

    /**
     * Stays set from the first getInstance until onDestroyView. While it is set, getInstance
     * ignores its arguments and returns the panel bound to the earlier item and callbacks.
     */
    public static EditVideoAudioFragment instance = null;

    /** The panel that is open, or a new one; the timeline points it at the item it selects. */
    public static synchronized EditVideoAudioFragment getInstance(StudioEditCallbacks listener, Resources resources, StickerItem stickerItem) {
        if (instance == null) {
            instance = new EditVideoAudioFragment(listener, resources, stickerItem);
        }
        return instance;
    }
    /**
     * Source of every label string, read only in onCreateView.
     */
    public Resources resources;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_edit_video_audio, container, false);

        // Every view of the layout is required; the first missing one is reported
        int missingId = 0;
        if (ViewFinder.findChildViewById(view, R.id.btn_delete) == null) {
            missingId = R.id.btn_delete;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_gradient) == null) {
            missingId = R.id.btn_gradient;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_mask) == null) {
            missingId = R.id.btn_mask;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_remove_sound) == null) {
            missingId = R.id.btn_remove_sound;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_remplace) == null) {
            missingId = R.id.btn_remplace;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_split) == null) {
            missingId = R.id.btn_split;
        } else if (ViewFinder.findChildViewById(view, R.id.btn_tint) == null) {
            missingId = R.id.btn_tint;
        } else if (ViewFinder.findChildViewById(view, R.id.icon) == null) {
            missingId = R.id.icon;
        } else if (ViewFinder.findChildViewById(view, R.id.tool_video) == null) {
            missingId = R.id.tool_video;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_delete) == null) {
            missingId = R.id.tv_delete;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_delete_audio) == null) {
            missingId = R.id.tv_delete_audio;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_gradient) == null) {
            missingId = R.id.tv_gradient;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_mask) == null) {
            missingId = R.id.tv_mask;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_remplace) == null) {
            missingId = R.id.tv_remplace;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_split) == null) {
            missingId = R.id.tv_split;
        } else if (ViewFinder.findChildViewById(view, R.id.tv_tint) == null) {
            missingId = R.id.tv_tint;
        }
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }

        // The cast requires the layout root to be a LinearLayout, otherwise it throws
        // ClassCastException before any label is set.
        binding = new BackgroundBinding((LinearLayout) view);

        // Without an item, strings and callbacks, the checked but unlabelled view is returned with
        // no click handlers bound.
        if (mediaItem == null || resources == null || listener == null)
            return view;

        ((TextCustumFont) view.findViewById(R.id.tv_delete)).setText(resources.getString(R.string.delete));
        ((TextCustumFont) view.findViewById(R.id.tv_remplace)).setText(resources.getString(R.string.change));
        ((TextCustumFont) view.findViewById(R.id.tv_split)).setText(resources.getString(R.string.cut));

        // Only clips get the video tool row. For any other item type tool_video keeps its
        // visibility from the layout, and gradient, tint and mask stay without handlers or labels.
        if (mediaItem instanceof ClipThumbnailItem) {
            view.findViewById(R.id.tool_video).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_remove_sound).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No action is bound to this button.
                }
            });

            view.findViewById(R.id.btn_gradient).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The activity is reached through the callbacks object rather than the
                        // fragment's host, so these panel switches work only while listener is
                        // still set.
                        StudioActivity activity = ((StudioEditCallbacks) listener).activity;
                        activity.openPanel(3);
                    }
                }
            });

            view.findViewById(R.id.btn_tint).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        StudioActivity activity = ((StudioEditCallbacks) listener).activity;
                        activity.openPanel(32);
                    }
                }
            });
            view.findViewById(R.id.btn_mask).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        StudioActivity activity = ((StudioEditCallbacks) listener).activity;
                        activity.openPanel(4);
                    }
                }
            });

            ((TextCustumFont) view.findViewById(R.id.tv_delete_audio)).setText(resources.getString(R.string.delete));
            ((TextCustumFont) view.findViewById(R.id.tv_gradient)).setText(resources.getString(R.string.gradient));
            ((TextCustumFont) view.findViewById(R.id.tv_mask)).setText(resources.getString(R.string.shape_mask));
            ((TextCustumFont) view.findViewById(R.id.tv_tint)).setText(resources.getString(R.string.brightness));


        }

        // Bound for every item type, so split and delete work on clips and non-clips alike.
        view.findViewById(R.id.btn_split).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    ((StudioEditCallbacks) listener).onSplit(mediaItem);
                }
            }
        });
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    ((StudioEditCallbacks) listener).onDelete(mediaItem);
                }

            }
        });
        view.findViewById(R.id.btn_remplace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two checks are independent. An item that is neither a ClipThumbnailItem nor
                // a UriImageItem makes replace do nothing.
                if (listener != null && mediaItem instanceof ClipThumbnailItem) {
                    ((StudioEditCallbacks) listener).activity.pickVideo();
                }
                if (listener != null && mediaItem instanceof UriImageItem) {
                    ((StudioEditCallbacks) listener).activity.pickAudio();
                }

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Emptying the root and dropping binding leaves none of the destroyed view tree reachable
        // through this fragment.
        if (binding != null) {
            binding.root.removeAllViews();
            binding = null;
        }
        listener = null;
        // Clearing the shared field makes the next getInstance build a fresh panel that uses its
        // new arguments.
        instance = null;
        super.onDestroyView();
    }

    /**
     * Type of the listener field. StudioEditCallbacks must implement it for the constructor's
     * assignment to compile.
     */
    public interface EditVideoAudioListener {
        void onEntitySelected(StickerItem item);
    }
}
