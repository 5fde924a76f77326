/*
 * Shows an opacity slider for one Layer, mapping the layer's 0–255 alpha onto a 0–100 SeekBar and
 * back. getInstance reuses one static instance, and setItem points it at another layer and
 * refreshes the slider and label. When the slider is released, the new alpha is written into the
 * layer, the callback may be told a change is starting, and an EditorRefreshTask runs on a new
 * thread. onDestroyView clears the binding, the callback and the static instance, so the next
 * getInstance builds a fresh fragment.
 */
package app.editor;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.binding.ImageStickerBinding;
import app.model.effect.ShadowModel;
import zendenex.asaloun.quranvideoeditinh.R;
import zendenex.asaloun.quranvideoeditinh.islamicdesing.arabicfont.widget.TextCustumFont;
import sticker.BitmapLayer;
import sticker.Layer;
import app.util.ViewFinder;

public class OpacityFragment2 extends Fragment {

    /**
     * True only when the current item is a BitmapLayer whose shadow blur is above 0; for other
     * layer types it keeps its previous value. When true, the slider release calls
     * onOpacityChangeStart.
     */
    public boolean hasOpacity;
    public Layer item;
    public SeekBar opacitySeekBar;
    public Callback callback;
    public Resources resources;

    public static OpacityFragment2 instance;

    public void setItem(Layer layer) {
        this.item = layer;
        if (opacitySeekBar != null) {
            // Alpha to percent: alpha 128 gives 128 / 255 * 100 = 50.19, which truncates to 50.
            opacitySeekBar.setProgress((int) ((((float) layer.getLayer().alpha) / 255f) * 100f));
        }
        // The label shows the raw alpha (0–255) here, not the slider percent.
        updateStatus(item.getLayer().alpha);

        if (item instanceof BitmapLayer) {
            ShadowModel shadowModel = ((BitmapLayer) item).shadow;
            hasOpacity = shadowModel != null && shadowModel.blur > 0f;
        }

    }

    /**
     * Returns the existing instance with the given resources, layer and callback; setItem also
     * changes the layer.
     */
    public static synchronized OpacityFragment2 getInstance(Resources resources, Layer item, Callback callback) {
        if (instance == null) {
            instance = new OpacityFragment2(resources, item, callback);
        } else {
            instance.resources = resources;
            instance.item = item;
            instance.callback = callback;
        }
        return instance;
    }

    public ImageStickerBinding binding;

    /**
     * Needs the binding to be set. Calling it before onCreateView or after onDestroyView() fails with a
     * NullPointerException.
     */
    public void updateStatus(int i) {
        ((TextView) binding.getRoot().findViewById(R.id.status_opacity)).setText(String.valueOf(i));
    }

    public OpacityFragment2() {
        super();

    }

    public OpacityFragment2(Resources resources, Layer item, Callback callback) {
        super();
        this.callback = callback;
        this.item = item;
        this.resources = resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding.getRoot().removeAllViews();
            binding = null;
        }
        instance = null;
        callback = null;
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opacity, container, false);
        // every view the layout requires must be present, otherwise report the first missing one
        int missingId = R.id.seekbar_opacity;
        if ((SeekBar) ViewFinder.findChildViewById(view, R.id.seekbar_opacity) != null) {
            missingId = R.id.spinner_blending;
            if ((Spinner) ViewFinder.findChildViewById(view, R.id.spinner_blending) != null) {
                missingId = R.id.status_opacity;
                if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.status_opacity) != null) {
                    missingId = R.id.tv_opacity;
                    if ((TextCustumFont) ViewFinder.findChildViewById(view, R.id.tv_opacity) != null) {
                        // The inflated root must be a LinearLayout for this cast.
                        binding = new ImageStickerBinding((LinearLayout) view);
                        View root = binding.getRoot();
                        try {
                            // With the no-arg constructor there are no resources or item, so the
                            // views are returned with no text, range or listener set.
                            if (resources == null || item == null) {
                                return root;
                            }
                            ((TextView) root.findViewById(R.id.tv_opacity)).setText(resources.getString(R.string.opacity));
                            opacitySeekBar = root.findViewById(R.id.seekbar_opacity);
                            // A maximum of 100 makes the progress a percentage, which the
                            // conversions here and in the release handler rely on.
                            opacitySeekBar.setMax(100);

                            opacitySeekBar.setProgress((int) ((((float) item.getLayer().alpha) / 255f) * 100f));


                            opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {


                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // Alpha is written only when the slider is released, not while
                                    // it is dragged, because onProgressChanged does nothing.
                                    if (callback != null && item != null) {
                                        // Percent to alpha: progress 50 gives 50 / 100 * 255 =
                                        // 127.5, which truncates to 127. So 128 shown as 50 and
                                        // then released comes back as 127.
                                        int value2 = (int) (seekBar.getProgress() / 100.0 * 255.0);
                                        item.getLayer().alpha = value2;

                                        // The label ends up showing the alpha, because the
                                        // updateStatus call below replaces this percent value with
                                        // item's alpha (for example 127).
                                        updateStatus((int) seekBar.getProgress());
                                        if (callback != null && item != null) {
                                            if (hasOpacity) {
                                                callback.onOpacityChangeStart();
                                            }
                                            updateStatus(item.getLayer().alpha);
                                            // The task gets this fragment and the new alpha and
                                            // runs off the UI thread; a new thread starts on each
                                            // release.
                                            new Thread(new EditorRefreshTask(OpacityFragment2.this, value2)).start();
                                        }
                                    }
                                }
                            });
                            // At first display the label shows the slider percent, while setItem
                            // and the release handler show the alpha.
                            updateStatus(opacitySeekBar.getProgress());

                            if (item instanceof BitmapLayer) {
                                ShadowModel shadowModel = ((BitmapLayer) item).shadow;
                                hasOpacity = shadowModel != null && shadowModel.blur > 0f;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return root;
                    }
                }
            }
        }
        // Reached only when one of the four lookups failed; missingId then holds the first absent
        // id, which is reported by its resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    /**
     * onOpacityChangeStart is called on slider release only when hasOpacity is true; onClose is
     * never called in this class.
     */
    public interface Callback {

        void onOpacityChangeStart();
        void onClose();
    }

}
